/*
 * Turns a bit sequence into text by reading fixed-width codes in one of three modes and switching
 * modes on short bit patterns between runs of codes. The three modes decode digit pairs, a set of
 * digits, capitals and a few symbols, and a wider set that adds lower case and more punctuation.
 * decodeText calls decodeSegment in a loop; decodeSegment resets the shared result buffer and the
 * position, then decodeCurrentMode sends control to the segment decoder for the mode held in
 * bitSource until one reports it finished or stops advancing. Every segment decoder moves the
 * position in bitSource and appends to result, so those fields are shared state, and each has*Char
 * check must come before the matching decode call at the same position. A finished numeric segment
 * may pass one leftover value on, which decodeText turns into the seed text of the next segment.
 */
package app.barcode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitArray;

public final class BitStreamDecoder {

    // Reads numBits bits starting at start, most significant bit first.
    public static int readBits(BitArray bits, int start, int numBits) {
        // Bit i of the run gets weight 2^(numBits-1-i): for bits 1,0,1 and numBits 3 the result is
        // 4 + 1 = 5, and numBits 0 gives 0.
        int result = 0;
        for (int i = 0; i < numBits; ++i) {
            if (bits.get(start + i)) {
                result |= 1 << (numBits - i - 1);
            }
        }
        return result;
    }

    /**
     * The input sequence; every read goes through it, and its size bounds all the has*Char, latch
     * and end-of-stream checks.
     */
    public final BitArray bits;

    /**
     * Holds the current bit position and the current mode. decodeSegment resets only the position,
     * so the mode left by one segment carries into the next.
     */
    public final ParsingState bitSource = new ParsingState();

    /**
     * Text collected for the segment in progress; decodeSegment empties it, so its content holds
     * only until the next decodeSegment call.
     */
    public final StringBuilder result = new StringBuilder();

    public BitStreamDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * position is the bit index to resume from. The loop stops when a segment ends where it began.
     * A value left over by one segment becomes a string that seeds the next segment's text. A null
     * from FieldParser.parseFields adds nothing to buffer.
     */
    public String decodeText(StringBuilder buffer, int position)
            throws FormatException, com.google.zxing.NotFoundException {
        // Starts null so the first segment has no seed text.
        String remaining = null;
        do {
            DecodedInformation block = decodeSegment(position, remaining);

            String segment = FieldParser.parseFields(block.getNewString());
            if (segment != null) {
                buffer.append(segment);
            }
            // A leftover value such as 7 becomes "7", which decodeSegment places at the start of
            // the next segment's text.
            remaining = block.isRemaining() ? String.valueOf(block.getRemainingValue()) : null;

            // When the loop stops here, a leftover value from this last segment is not carried
            // anywhere, because no further decodeSegment call uses it.
            if (position == block.getNewPosition()) {
                break;
            }
            position = block.getNewPosition();
        } while (true);
        return buffer.toString();
    }

    /**
     * Tries a 5-bit code first, then a 6-bit one, and returns pos plus the width used. Callers
     * first check hasUpperCaseChar(pos), which admits only the 5-bit values 5 to 15 and the 6-bit
     * values 32 to 62 handled here, so the exception is not reached through
     * decodeUpperCaseSegment.
     */
    public final DecodedChar decodeUpperCaseChar(int pos) {
        int bits5 = readBitsAt(pos, 5);
        if (bits5 == 15) {
            return new DecodedChar(pos + 5, '$');
        }
        // Values 5 to 14 map to digits: 5 gives 5 + 48 - 5 = 48, which is '0', and 14 gives '9'.
        if (bits5 >= 5 && bits5 < 15) {
            return new DecodedChar(pos + 5, (char) (bits5 + 48 - 5));
        }

        int bits6 = readBitsAt(pos, 6);
        // 6-bit values 32 to 57 map to 'A' through 'Z', since 32 + 33 = 65.
        if (bits6 >= 32 && bits6 < 58) {
            return new DecodedChar(pos + 6, (char) (bits6 + 33));
        }

        int c;
        // Values 58 to 62 map to the character codes of '*', ',', '-', '.' and '/'.
        switch (bits6) {
            case 58:
                c = 42;
                break;
            case 59:
                c = 44;
                break;
            case 60:
                c = 45;
                break;
            case 61:
                c = 46;
                break;
            case 62:
                c = 47;
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + bits6);
        }
        return new DecodedChar(pos + 6, (char) c);
    }

    /**
     * Clears result, seeds it with remaining when that is not null, and decodes from bit index. A
     * remaining value from the last segment is passed on in the returned information.
     */
    public DecodedInformation decodeSegment(int index, String remaining) throws FormatException {
        // Clearing first makes result hold only this segment; the seed then sits in front of
        // whatever the mode decoders append.
        result.setLength(0);
        if (remaining != null) {
            result.append(remaining);
        }

        // Only the position is set here; the mode left in bitSource by the previous segment still
        // applies.
        bitSource.setPosition(index);

        DecodedInformation block = decodeCurrentMode();
        // A null block is allowed and yields plain information with the text decoded so far.
        if (block != null && block.isRemaining()) {
            // Text and position come from result and bitSource rather than from block, so text
            // appended before a mode switch is kept.
            return new DecodedInformation(bitSource.getPosition(), result.toString(), block.getRemainingValue());
        }
        return new DecodedInformation(bitSource.getPosition(), result.toString());
    }

    /**
     * Precondition: hasLowerCaseChar(pos) is true. That check makes sure there are enough bits for
     * the 5-, 7- or 8-bit width that matches, and it admits only values mapped below, so the
     * FormatException is reached only when this is called without it.
     */
    public final DecodedChar decodeLowerCaseChar(int pos) throws FormatException {
        int bits5 = readBitsAt(pos, 5);
        if (bits5 == 15) {
            return new DecodedChar(pos + 5, '$');
        }
        boolean decoded5 = bits5 >= 5 && bits5 < 15;
        if (decoded5) {
            return new DecodedChar(pos + 5, (char) (bits5 + 48 - 5));
        }

        // 7-bit values 64 to 89 give 'A' to 'Z' (64 + 1 = 65), and 90 to 115 give 'a' to 'z' (90 +
        // 7 = 97).
        int bits7 = readBitsAt(pos, 7);

        boolean decoded7 = bits7 >= 64 && bits7 < 90;
        if (decoded7) {
            return new DecodedChar(pos + 7, (char) (bits7 + 1));
        }
        if (bits7 >= 90 && bits7 < 116) {
            return new DecodedChar(pos + 7, (char) (bits7 + 7));
        }

        // Each 8-bit value from 232 to 252 maps to one punctuation mark or the space.
        int bits8 = readBitsAt(pos, 8);
        char decodedChar;
        switch (bits8) {
            case 232:
                decodedChar = '!';
                break;
            case 233:
                decodedChar = '\"';
                break;
            case 234:
                decodedChar = '%';
                break;
            case 235:
                decodedChar = '&';
                break;
            case 236:
                decodedChar = '\'';
                break;
            case 237:
                decodedChar = '(';
                break;
            case 238:
                decodedChar = ')';
                break;
            case 239:
                decodedChar = '*';
                break;
            case 240:
                decodedChar = '+';
                break;
            case 241:
                decodedChar = ',';
                break;
            case 242:
                decodedChar = '-';
                break;
            case 243:
                decodedChar = '.';
                break;
            case 244:
                decodedChar = '/';
                break;
            case 245:
                decodedChar = ':';
                break;
            case 246:
                decodedChar = ';';
                break;
            case 247:
                decodedChar = '<';
                break;
            case 248:
                decodedChar = '=';
                break;
            case 249:
                decodedChar = '>';
                break;
            case 250:
                decodedChar = '?';
                break;
            case 251:
                decodedChar = '_';
                break;
            case 252:
                decodedChar = ' ';
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new DecodedChar(pos + 8, decodedChar);
    }

    /**
     * Reads a pair of values from 7 bits, or from 4 bits when fewer than 7 remain. In the short
     * case it reports bits.getSize() as the new position, so nothing after it is read.
     */
    public final DecodedNumeric decodeKanjiChar(int pos) throws FormatException {
        if (pos + 7 > bits.getSize()) {
            // In the short tail, 4 zero bits give both values as 10, and any other value k gives k
            // - 1 and 10; for example 0101 gives 4 and 10.
            int bits4 = readBitsAt(pos, 4);
            if (bits4 == 0) {
                return new DecodedNumeric(bits.getSize(), 10, 10);
            }
            return new DecodedNumeric(bits.getSize(), bits4 - 1, 10);
        }

        int bits7 = readBitsAt(pos, 7);

        // When hasNumericChar passed, one of the first four bits is set. So bits7 is at least 8
        // and neither part goes negative.
        int firstDigit = (bits7 - 8) / 11;
        // After removing the offset 8, the pair is base 11: bits7 127 gives 119, so first 10 and
        // second 9; bits7 8 gives 0 and 0.
        int secondDigit = (bits7 - 8) % 11;

        return new DecodedNumeric(pos + 7, firstDigit, secondDigit);
    }

    /**
     * Reads from this decoder's own bits, most significant bit first, as readBits does.
     */
    public int readBitsAt(int start, int numBits) {
        return BitStreamDecoder.readBits(bits, start, numBits);
    }

    // True if the next three bits are all zero.
    public final boolean isEndOfStream(int pos) {
        // With fewer than three bits left this returns false, so a short zero tail never switches
        // to numeric mode.
        if (pos + 3 > bits.getSize()) {
            return false;
        }

        for (int i = pos; i < pos + 3; ++i) {
            if (bits.get(i)) {
                return false;
            }
        }
        return true;
    }

    // True if the next bits (up to five) read 00100.
    public final boolean isUpperCaseLatch(int pos) {

        // At or past the end this returns false. Otherwise a tail shorter than five bits counts as
        // a latch if the bits present match the start of 00100; for example, two remaining bits 00
        // return true.
        if (pos + 1 > bits.getSize()) {
            return false;
        }

        for (int i = 0; i < 5; i++) {
            if (i + pos >= bits.getSize()) {
                return true;
            }
            // Only the third bit must be 1; the other four must be 0.
            if (i == 2) {
                if (!bits.get(pos + 2)) {
                    return false;
                }
            } else if (bits.get(i + pos)) {
                return false;
            }
        }

        return true;

    }

    // True if the next bits (up to four) are all zero.
    public final boolean isNumericLatch(int pos) {
        // Uses the same tail rule as isUpperCaseLatch: one to three remaining bits that are all
        // zero count as a latch.
        if (pos + 1 > bits.getSize()) {
            return false;
        }

        for (int i = 0; i < 4; i++) {
            if (i + pos >= bits.getSize()) {
                return true;
            }
            if (bits.get(i + pos)) {
                return false;
            }
        }

        return true;

    }

    /**
     * True when a decodeUpperCaseChar code starts at pos and enough bits exist for its width. The
     * 6-bit values 16 to 31 share their 5-bit prefix with values already accepted, so the 6-bit
     * test only adds 32 to 62.
     */
    public final boolean hasUpperCaseChar(int pos) {

        if (pos + 5 > bits.getSize()) {
            return false;
        }

        int bits5 = readBitsAt(pos, 5);

        if (bits5 >= 5 && bits5 < 16) {
            return true;
        }

        if (pos + 6 > bits.getSize()) {
            return false;
        }

        final int bits6 = readBitsAt(pos, 6);

        return bits6 >= 16 && bits6 < 63;
    }

    /**
     * Uses the same layered test as hasUpperCaseChar for the wider set: 5 bits from 5 to 15, then
     * 7 bits from 64 to 115, then 8 bits from 232 to 252, each checked only if that many bits
     * exist.
     */
    public final boolean hasLowerCaseChar(int pos) {
        if (pos + 5 > bits.getSize()) {
            return false;
        }

        int bits5 = readBitsAt(pos, 5);

        if (bits5 >= 5 && bits5 < 16) {
            return true;
        }

        if (pos + 7 > bits.getSize()) {
            return false;
        }

        final int bits7 = readBitsAt(pos, 7);

        if (bits7 >= 64 && bits7 < 116) {
            return true;
        }
        if (pos + 8 > bits.getSize()) {
            return false;
        }

        final int bits8 = readBitsAt(pos, 8);

        return bits8 >= 232 && bits8 < 253;
    }

    /**
     * With at least 7 bits left, a pair needs one of its first four bits set, since four zeros are
     * what isNumericLatch looks for. With 4 to 6 bits left this is always true, so decodeKanjiChar
     * reads the short 4-bit form.
     */
    public final boolean hasNumericChar(int pos) {
        if (pos + 7 > bits.getSize()) {
            return pos + 4 <= bits.getSize();
        }

        for (int i = pos; i < pos + 3; i++) {
            if (bits.get(i)) {
                return true;
            }
        }
        return bits.get(pos + 3);

    }

    /**
     * Decodes codes until hasUpperCaseChar fails, then looks at what follows: three zero bits
     * switch to numeric mode and 00100 switches to lower-case mode. Otherwise mode and position
     * stay put, which decodeCurrentMode treats as no progress if no code was read.
     */
    public final BlockParsedResult decodeUpperCaseSegment() {
        do {
            if (!hasUpperCaseChar(bitSource.getPosition())) {
                break;
            }
            DecodedChar nextChar = decodeUpperCaseChar(bitSource.getPosition());
            bitSource.setPosition(nextChar.getNewPosition());
            // An FNC1 result, as DecodedChar reports it, ends the whole segment as finished, with
            // the text so far and the position just after the code.
            if (nextChar.isFnc1()) {
                DecodedInformation modeBlock = new DecodedInformation(bitSource.getPosition(), result.toString());
                return new BlockParsedResult(modeBlock, true);
            } else {
                result.append(nextChar.getValue());
            }
        } while (true);

        // End-of-stream is tested before the latch; 000 and 00100 differ in the third bit, so a
        // full pattern matches at most one of them.
        if (isEndOfStream(bitSource.getPosition())) {
            //switch to numeric mode
            bitSource.incrementPosition(3);
            bitSource.setNumericMode();
        } else if (isUpperCaseLatch(bitSource.getPosition())) {

            // switch to lower case mode
            if (!(bitSource.getPosition() + 5 < bits.getSize())) {
                bitSource.setPosition(bits.getSize());
            } else {
                bitSource.incrementPosition(5);
            }

            bitSource.setLowerCaseMode();
        }

        return new BlockParsedResult(false);
    }

    // Decodes segments until one finishes or no longer advances the position.
    public final DecodedInformation decodeCurrentMode() throws FormatException {
        BlockParsedResult segmentBlock = null;
        do {
            // Position before this pass, used to detect a pass that made no progress.
            int index = bitSource.getPosition();

            if (bitSource.isUpperCaseMode()) {
                segmentBlock = decodeUpperCaseSegment();
            } else if (bitSource.isLowerCaseMode()) {
                segmentBlock = decodeLowerCaseSegment();
            } else {
                segmentBlock = decodeNumericSegment();
            }

            boolean end = segmentBlock.isFinished();

            // A pass that neither read a code nor switched mode leaves the position unchanged and
            // ends the loop, so the loop does not spin on bits no mode accepts. Every mode switch
            // moves the position, so after a switch the loop goes on in the new mode.
            if (index == bitSource.getPosition() || end) {
                // For an unfinished pass this returns whatever BlockParsedResult(false) holds, and
                // decodeSegment checks that for null.
                return segmentBlock.getDecodedInformation();
            }

        } while (true);
    }

    /**
     * Mirrors decodeUpperCaseSegment for the wider character set; here the same 00100 pattern
     * switches back to upper-case mode.
     */
    public final BlockParsedResult decodeLowerCaseSegment() throws FormatException {

        do {
            if (!hasLowerCaseChar(bitSource.getPosition())) {
                break;
            }
            DecodedChar nextChar = decodeLowerCaseChar(bitSource.getPosition());
            bitSource.setPosition(nextChar.getNewPosition());
            if (nextChar.isFnc1()) {
                DecodedInformation modeBlock = new DecodedInformation(bitSource.getPosition(), result.toString());
                return new BlockParsedResult(modeBlock, true);
            } else {
                result.append(nextChar.getValue());
            }
        } while (true);

        if (isEndOfStream(bitSource.getPosition())) {
            // switch to numeric mode
            bitSource.incrementPosition(3);
            bitSource.setNumericMode();
        } else if (isUpperCaseLatch(bitSource.getPosition())) {

            // switch to upper case mode
            if (!(bitSource.getPosition() + 5 < bits.getSize())) {
                bitSource.setPosition(bits.getSize());
            } else {
                bitSource.incrementPosition(5);
            }

            bitSource.setUpperCaseMode();

        }

        return new BlockParsedResult(false);
    }

    /**
     * Reads digit pairs until hasNumericChar fails. A pair whose first value is FNC1 ends the
     * segment and, unless the second is FNC1 too, passes the second on as the leftover value. A
     * pair with only the second value FNC1 keeps the first digit in the text.
     */
    public final BlockParsedResult decodeNumericSegment() throws FormatException {
        do {

            if (!hasNumericChar(bitSource.getPosition())) {
                break;
            }
            DecodedNumeric numeric = decodeKanjiChar(bitSource.getPosition());
            bitSource.setPosition(numeric.getNewPosition());
            if (numeric.isFirstDigitFnc1()) {
                DecodedInformation modeBlock;

                if (numeric.isSecondDigitFnc1()) {
                    modeBlock = new DecodedInformation(bitSource.getPosition(), result.toString());
                } else {
                    modeBlock = new DecodedInformation(bitSource.getPosition(), result.toString(), numeric.getSecondDigit());
                }

                return new BlockParsedResult(modeBlock, true);
            } else {
                // Digits are appended as int, so each one adds its decimal form.
                result.append(numeric.getFirstDigit());
                if (numeric.isSecondDigitFnc1()) {
                    DecodedInformation modeBlock = new DecodedInformation(bitSource.getPosition(), result.toString());
                    return new BlockParsedResult(modeBlock, true);
                } else {
                    result.append(numeric.getSecondDigit());
                }
            }

        } while (true);

        // Four zero bits switch to upper-case mode; otherwise the mode stays numeric, and
        // decodeCurrentMode stops if nothing was read.
        if (isNumericLatch(bitSource.getPosition())) {
            bitSource.setUpperCaseMode();
            bitSource.incrementPosition(4);
        }
        return new BlockParsedResult(false);
    }
}
