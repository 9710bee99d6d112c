package app.barcode.decode;

/**
 * The bit position BitStreamDecoder reads at and the segment kind it reads there. A stream starts
 * in numeric mode, and the mode is kept from one segment to the next.
 */
public final class ParsingState {

    public static final int NUMERIC = 0;
    public static final int UPPER_CASE = 1;
    public static final int LOWER_CASE = 2;

    public int position;

    public int mode = NUMERIC;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void incrementPosition(int delta) {
        position += delta;
    }

    public boolean isUpperCaseMode() {
        return mode == UPPER_CASE;
    }

    public boolean isLowerCaseMode() {
        return mode == LOWER_CASE;
    }

    public void setNumericMode() {
        mode = NUMERIC;
    }

    public void setUpperCaseMode() {
        mode = UPPER_CASE;
    }

    public void setLowerCaseMode() {
        mode = LOWER_CASE;
    }
}
