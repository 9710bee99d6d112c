package app.barcode.decode;

/**
 * How a segment ended. A segment finished by FNC1 carries the information decoded so far; one
 * that stopped at a latch or at the end of the bits carries null.
 */
public final class BlockParsedResult {

    public final DecodedInformation decodedInformation;

    public final boolean finished;

    public BlockParsedResult(boolean finished) {
        this(null, finished);
    }

    public BlockParsedResult(DecodedInformation decodedInformation, boolean finished) {
        this.decodedInformation = decodedInformation;
        this.finished = finished;
    }

    public DecodedInformation getDecodedInformation() {
        return decodedInformation;
    }

    public boolean isFinished() {
        return finished;
    }
}
