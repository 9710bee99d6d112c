/*
 * Checks that FieldParser.parseFields turns a digit string into bracketed AI fields, and that it
 * throws NotFoundException when the string cannot be split.
 */
package app.barcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.NotFoundException;
import org.junit.Test;

public class FieldParserTest {

    // 01 and 3103 have predefined lengths, so the next AI follows at once; 240 runs to the end.
    @Test
    public void cutsFixedLengthFieldsAndEndsWithAVariableOne() throws Exception {
        assertEquals("(01)09501101020917(3103)000123(240)AB-1",
                FieldParser.parseFields("01095011010209173103000123240AB-1"));
    }

    @Test
    public void stringsEndingInsideAFieldOrNotStartingWithDigitsThrow() {
        // 01 needs fourteen digits but only five follow it, so the string ends inside the field.
        assertThrows(NotFoundException.class, () -> FieldParser.parseFields("0112345"));
        assertThrows(NotFoundException.class, () -> FieldParser.parseFields("24"));
        // The string's first two characters are not both digits.
        assertThrows(NotFoundException.class, () -> FieldParser.parseFields("1A"));
    }
}
