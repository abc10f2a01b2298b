/*
 * Resolves resource ids by name at runtime with getIdentifier. Each method fixes the resource type
 * and looks in the calling context's own package.
 */
package com.misarel.promotion.utils;

import android.content.Context;

public class ResourceUtil {
    public static int getLayoutId(Context ctx, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every method
        // here passes that 0 straight through.
        return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
    }

    public static int getStringId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }

    public static int getDrawableId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    public static int getStyleId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "style", ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    public static int getColorId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "color", ctx.getPackageName());
    }
}
