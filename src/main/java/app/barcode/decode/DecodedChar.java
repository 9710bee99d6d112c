package app.barcode.decode;

// A char read from an upper or lower case segment and the bit position after it.
public final class DecodedChar {

    public final int newPosition;

    public final char value;

    public DecodedChar(int newPosition, char value) {
        this.newPosition = newPosition;
        this.value = value;
    }

    public int getNewPosition() {
        return newPosition;
    }

    public char getValue() {
        return value;
    }

    // Neither letter table holds '$' as data, so the decoder returns it for FNC1.
    public boolean isFnc1() {
        return value == '$';
    }
}
