/*
 * Checks under Robolectric that each static int field in the nested classes of four R classes
 * matches the id that the packaged resource table gives the same name and type under the app's
 * package. Styleable classes and names the table does not hold are skipped, and the test fails if
 * nothing was compared at all.
 */
package com.wellebex.InternetSaleTicket.wanmei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every resource that the packaged table holds has the id that the R classes give its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void packagedResourcesKeepTheIdsOfTheRClasses() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = "com.wellebex.InternetSaleTicket.wanmei";
        int checked = 0;
        for (Class<?> r : new Class<?>[] { R.class, com.wellebex.core.R.class,
                com.wellebex.core.widget.R.class, com.wellebex.core.push.R.class }) {
            for (Class<?> type : r.getClasses()) {
                // Styleable ints are indexes into attribute arrays, not resource ids, so comparing
                // them with getIdentifier would be meaningless.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    int packaged = res.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                    // getIdentifier returns 0 for a name the package table lacks, so such fields
                    // are passed over rather than failed.
                    if (packaged == 0) {
                        continue;
                    }
                    try {
                        assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
                                field.getInt(null), packaged);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                    checked++;
                }
            }
        }
        // Guards against a vacuous pass, for example when the package name matches nothing and
        // every lookup returned 0.
        assertTrue("no packaged resource was found", checked > 0);
    }
}
