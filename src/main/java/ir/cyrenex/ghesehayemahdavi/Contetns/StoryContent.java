/*
 * Holds one story's row: a numeric id and five strings (title, poster, thumbnail and two sound
 * URLs). StoryTableHandler copies these fields to and from table columns, and the sync service
 * fills them from remote maps.
 */
package ir.cyrenex.ghesehayemahdavi.Contetns;

public class StoryContent {

    /**
     * Stays -1 when built by the empty or the five-argument constructor, until a caller sets it.
     */
    public int id = -1;
    public String title, posterURLString, thumbnailURLString, soundURLString, soundGreateQualityURLString;

    public StoryContent(){}
    public StoryContent(int id, String title, String posterURLString, String thumbnailURLString, String soundURLString, String soundGreateQualityURLString) {
        this.id = id;
        this.title = title;
        this.posterURLString = posterURLString;
        this.thumbnailURLString = thumbnailURLString;
        this.soundURLString = soundURLString;
        this.soundGreateQualityURLString = soundGreateQualityURLString;
    }

    public StoryContent(String title, String posterURLString, String thumbnailURLString, String soundURLString, String soundGreateQualityURLString) {
        this.title = title;
        this.posterURLString = posterURLString;
        this.thumbnailURLString = thumbnailURLString;
        this.soundURLString = soundURLString;
        this.soundGreateQualityURLString = soundGreateQualityURLString;
    }
}
