package ir.cyrenex.ghesehayemahdavi.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.R;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;

/**
 * A grid cell a story, thumbnail and title, in the order of StaticCenter.storyContents. The list is
 * read at each call, since the sync replaces it before the grid is told to redraw.
 */
public class StoryAdapter extends BaseAdapter
{
    Context context;
    public StoryAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return StaticCenter.storyContents.size();
    }

    @Override
    public Object getItem(int position)
    {
        return StaticCenter.storyContents.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return StaticCenter.storyContents.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.story_item_layout, parent, false);
        StoryContent storyContent = StaticCenter.storyContents.get(position);
        ((TextView) convertView.findViewById(R.id.storyTitleTextView)).setText(storyContent.title);
        Picasso.with(context).load(storyContent.thumbnailURLString).into((ImageView) convertView.findViewById(R.id.storyThumbnailImageView));
        return convertView;
    }
}
