package app.barcode.decode;

import com.google.zxing.FormatException;

// Two digits read from a numeric segment and the bit position after them. 10 stands for FNC1.
public final class DecodedNumeric {

    public static final int FNC1 = 10;

    public final int newPosition;

    public final int firstDigit;

    public final int secondDigit;

    /**
     * Throws FormatException for a digit outside 0..10, as the 4 bits at the end of a stream give
     * up to 14.
     */
    public DecodedNumeric(int newPosition, int firstDigit, int secondDigit) throws FormatException {
        if (firstDigit < 0 || firstDigit > FNC1 || secondDigit < 0 || secondDigit > FNC1) {
            throw FormatException.getFormatInstance();
        }
        this.newPosition = newPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    public int getNewPosition() {
        return newPosition;
    }

    public int getFirstDigit() {
        return firstDigit;
    }

    public int getSecondDigit() {
        return secondDigit;
    }

    public boolean isFirstDigitFnc1() {
        return firstDigit == FNC1;
    }

    public boolean isSecondDigitFnc1() {
        return secondDigit == FNC1;
    }
}
