package app.barcode.decode;

import com.google.zxing.NotFoundException;

/**
 * Turns the decoded element strings into "(AI)value" text. The first two digits of a GS1
 * application identifier give its length. A field GS1 predefines as fixed length ends after that
 * many chars and the next AI follows without FNC1; any other field runs to the end of the string,
 * where the decoder met FNC1 or the end of the stream.
 */
public final class FieldParser {

    // AI length indexed by the AI's first two digits, 00 to 99; 0 where no AI begins so.
    public static final String AI_LENGTHS = "22222000002222222222222333000024444442043334000000"
            + "00000000000000000000434000000044400000002222222222";

    // Each entry is a prefix and the data length GS1 predefines for it: 00 takes 18 digits.
    public static final String FIXED_LENGTHS = ",0018,0114,0214,0314,0416,1106,1206,1306,1406,1506"
            + ",1606,1706,1806,1906,2002,3106,3206,3306,3406,3506,3606,4113";

    /**
     * Returns null for an empty string. Throws NotFoundException for an unknown AI, or for a string
     * that ends inside an AI or a fixed length field.
     */
    public static String parseFields(String raw) throws NotFoundException {
        if (raw.isEmpty()) {
            return null;
        }
        String prefix = raw.matches("\\d\\d.*") ? raw.substring(0, 2) : null;
        int aiLength = prefix == null ? 0 : AI_LENGTHS.charAt(Integer.parseInt(prefix)) - '0';
        if (aiLength == 0 || !raw.matches("\\d{" + aiLength + "}.*")) {
            throw NotFoundException.getNotFoundInstance();
        }
        String field = "(" + raw.substring(0, aiLength) + ")";

        int entry = FIXED_LENGTHS.indexOf("," + prefix);
        if (entry < 0) {
            return field + raw.substring(aiLength);
        }
        int end = aiLength + Integer.parseInt(FIXED_LENGTHS.substring(entry + 3, entry + 5));
        if (raw.length() < end) {
            throw NotFoundException.getNotFoundInstance();
        }
        String next = parseFields(raw.substring(end));
        return field + raw.substring(aiLength, end) + (next == null ? "" : next);
    }
}
