/*
 * Checks that ExtinguisherType equality and hashing go by id alone and ignore the name.
 */
package app.extinguisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ExtinguisherTypeTest {

    static ExtinguisherType type(Integer id, String name) {
        ExtinguisherType type = new ExtinguisherType();
        type.setId(id);
        type.setName(name);
        return type;
    }

    @Test
    public void typesAreTheSameByIdAlone() {
        // the fault report's duplicate check compares the picked type with the listed ones
        assertEquals(type(3, "干粉4kg"), type(3, "另一个名称"));
        assertNotEquals(type(3, "干粉4kg"), type(4, "干粉4kg"));
        Set<ExtinguisherType> set = new HashSet<>();
        set.add(type(3, "a"));
        set.add(type(3, "b"));
        // Two types with id 3 were added but only one element remains, so the second was found
        // equal and hashCode also ignores the name.
        assertEquals(1, set.size());
    }
}
