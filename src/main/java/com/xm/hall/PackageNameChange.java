/*
 * Resolves Android resource IDs by name at runtime, using the application context and package name
 * of AppActivity.mAppActivity. Each typed helper fixes the resource type passed to
 * getResIdentifier.
 */
package com.xm.hall;

import org.cocos2dx.lua.AppActivity;

public class PackageNameChange {

    public static int getResIdentifier(String name,String defType)
    {
        // Resources.getIdentifier returns 0 when no resource with that name and type exists, so
        // callers must treat 0 as not found.
        return AppActivity.mAppActivity.getApplicationContext().getResources().getIdentifier(
                name,defType,AppActivity.mAppActivity.getApplicationContext().getPackageName());
    }
    public static int getId(String id)
    {
        return getResIdentifier(id,"id");
    }
    public static int getString(String id)
    {
        return getResIdentifier(id,"string");
    }
    public static int getDrawable(String id)
    {
        return getResIdentifier(id,"drawable");
    }
    public static int getLayout(String id)
    {
        return getResIdentifier(id,"layout");
    }
    public static int getAnim(String id)
    {
        return getResIdentifier(id,"anim");
    }
    public static int getBool(String id)
    {
        return getResIdentifier(id,"bool");
    }

}
