/*
 * Exposes an entity's data URL through one shared method.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

public interface HasDataUrl {

    String getDataUrl();
}
