/*
 * Checks that each int constant in R's nested classes equals the id that the packaged resources
 * give for the same type and name.
 */
package com.edu.networkschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources answer to the ids of the committed R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyPackagedResourceKeepsItsCommittedId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // getIdentifier returns 0 when no resource of that type and name is packaged.
                int packaged = res.getIdentifier(field.getName(), type.getSimpleName(), "com.edu.networkschool");
                // Skips non-int fields, such as int[] arrays, and names with no packaged resource.
                if (field.getType() != int.class || packaged == 0) {
                    continue;
                }
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packaged);
                checked++;
            }
        }
        // Fails if nothing was compared, so an empty resource table can't pass.
        assertTrue("no resource packaged", checked > 0);
    }
}
