package besttool.cool.futurapp.model;

import android.graphics.drawable.Drawable;

/**
 * One running app in the clean list. MemoryCleanAdapter sets level from score when it binds.
 */
public class CleanItem {
    public Drawable icon;
    public String name;
    public String packageName;
    public int score;
    public int level;
    public boolean checked;
}
