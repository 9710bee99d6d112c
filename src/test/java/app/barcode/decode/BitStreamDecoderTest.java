package app.barcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import org.junit.Test;

public class BitStreamDecoderTest {

    // Appends the '0' and '1' chars of s to a BitArray; spaces only group the bits for reading.
    static BitArray bits(String s) {
        BitArray bits = new BitArray();
        for (char c : s.replace(" ", "").toCharArray()) {
            bits.appendBit(c == '1');
        }
        return bits;
    }

    static String decode(String s) throws Exception {
        return new BitStreamDecoder(bits(s)).decodeText(new StringBuilder(), 0);
    }

    // Numeric 10, 0000 to upper case 5A-, 00100 to lower case bQ!7, 00100 back to upper case Z,
    // 000 to numeric 12, 0000 and 00100 through upper to lower case a, 000 to numeric 34.
    @Test
    public void latchesCrossAllThreeSegmentKinds() throws Exception {
        assertEquals("(10)5A-bQ!7Z12a34", decode("0010011 0000 01010 100000 111100 00100 1011011"
                + " 1010000 11101000 01100 00100 111001 000 0010101 0000 00100 1011010 000 0101101"));
    }

    // FNC1 as the second digit of a pair, as the first (its second digit 9 begins the next AI),
    // in upper case and in lower case; each ends a variable length field.
    @Test
    public void fnc1EndsAFieldInEveryMode() throws Exception {
        assertEquals("(10)1(21)23(90)1A(10)z(21)x", decode("0010011 0011101 0011111 0100001 1111111"
                + " 0001001 0000 100000 01111 00110 00101 00100 1110011 01111 00111 00110 1110001"));
    }

    // With fewer than 7 bits left, 4 bits n give the digit n - 1 then FNC1, and 0000 FNC1 twice.
    @Test
    public void lastFourBitsHoldOneDigitOrNone() throws Exception {
        assertEquals("(10)1", decode("0010011 0010"));
        assertEquals("(10)", decode("0010011 0000"));
    }

    @Test
    public void badValuesThrow() {
        // 1111 would be the digit 14.
        assertThrows(FormatException.class, () -> decode("0010011 1111"));
        // The pair 55 begins no AI.
        assertThrows(NotFoundException.class, () -> decode("1000100"));
    }
}
