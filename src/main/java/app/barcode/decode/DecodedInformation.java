package app.barcode.decode;

/**
 * The text decoded up to newPosition. A digit read after FNC1 in a numeric pair belongs to the
 * next field and is carried as remainingValue; -1 means there is none.
 */
public final class DecodedInformation {

    public final int newPosition;

    public final String newString;

    public final int remainingValue;

    public DecodedInformation(int newPosition, String newString) {
        this(newPosition, newString, -1);
    }

    public DecodedInformation(int newPosition, String newString, int remainingValue) {
        this.newPosition = newPosition;
        this.newString = newString;
        this.remainingValue = remainingValue;
    }

    public int getNewPosition() {
        return newPosition;
    }

    public String getNewString() {
        return newString;
    }

    public boolean isRemaining() {
        return remainingValue >= 0;
    }

    public int getRemainingValue() {
        return remainingValue;
    }
}
