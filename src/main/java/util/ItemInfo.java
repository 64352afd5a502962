/*
 * Carries a display name and numeric id for a list item, plus optional group or start and end
 * indexes set by whichever constructor is used; toString renders id 7 with name "Clip" as "7 |
 * Clip".
 */
package util;

public class ItemInfo {

    private String name;
    public int id;

    public int groupIndex = -1;

    public String subtitle = "";

    public int startIndex = -1;
    public int endIndex = -1;

    public ItemInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public ItemInfo(String name, int id, int groupIndex) {
        this.name = name;
        this.id = id;
        this.groupIndex = groupIndex;
    }

    public ItemInfo(String name, int id, int startIndex, int endIndex) {
        this.name = name;
        this.id = id;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public String toString() {
        return Integer.toString(id) + " | " + name;
    }
}
