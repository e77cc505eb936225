/*
 * Declares access to a root Activity and an untyped call hook.
 */
package com.zenteno.taldedor.pywhybrid.localsource;

import android.app.Activity;

public interface IResourceManager {
    Activity getRootActivity();

    Object call(Object o);
}
