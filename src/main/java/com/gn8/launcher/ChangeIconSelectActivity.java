/*
 * Reads an icon pack's appfilter to collect the drawable ids it names, shows them in a four-column
 * grid and returns the tapped one. onCreate fills mPackRes and then mIconIds, and the adapter and
 * click listener read both; ids are added only after mPackRes is set, so whenever the grid has an
 * item the resources to draw it exist.
 */
package com.gn8.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gn8.launcher.graphics.LauncherIcons;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Shows the icons of the icon pack named by the extra package_name (those its appfilter lists) and
 * returns the tapped one as PNG bytes in the result extra package_icon.
 */
public class ChangeIconSelectActivity extends AppCompatActivity {
    /**
     * Distinct drawable ids from the appfilter, in the order first met; the grid's positions index
     * straight into it.
     */
    final ArrayList<Integer> mIconIds = new ArrayList<>();
    Resources mPackRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the app_name extra and is null if the extra is missing.
        setTitle(getIntent().getStringExtra("app_name"));
        String packageName = getIntent().getStringExtra("package_name");
        try {
            mPackRes = getPackageManager().getResourcesForApplication(packageName);
            XmlPullParser parser;
            // A compiled res/xml/appfilter is preferred; when the pack has none, getIdentifier
            // returns 0 and assets/appfilter.xml is parsed instead as UTF-8.
            int xmlId = mPackRes.getIdentifier("appfilter", "xml", packageName);
            if (xmlId != 0) {
                parser = mPackRes.getXml(xmlId);
            } else {
                parser = Xml.newPullParser();
                parser.setInput(mPackRes.getAssets().open("appfilter.xml"), "utf-8");
            }
            // Walks every parser event; only start tags are checked for a drawable attribute, and
            // the element's name does not matter.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String name = type == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "drawable") : null;
                // A name the pack has no drawable for resolves to 0 and is skipped, so such
                // appfilter entries never reach the grid.
                int id = name == null ? 0 : mPackRes.getIdentifier(name, "drawable", packageName);
                // Two entries naming the same drawable give one grid cell.
                if (id != 0 && !mIconIds.contains(id)) {
                    mIconIds.add(id);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing pack, no appfilter or malformed XML, is only printed;
            // the ids gathered so far remain and the grid may be empty.
            e.printStackTrace();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return mIconIds.size();
            }

            public Object getItem(int position) {
                return mIconIds.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused and only its image is replaced.
                ImageView iv = convertView == null ? new ImageView(ChangeIconSelectActivity.this) : (ImageView) convertView;
                iv.setImageDrawable(mPackRes.getDrawable(mIconIds.get(position), null));
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawable is redrawn at the launcher's app_icon_size before encoding, so the
                // caller gets a square icon of that size whatever the pack's drawable size.
                Bitmap icon = LauncherIcons.createIconBitmap(mPackRes.getDrawable(mIconIds.get(position), null), ChangeIconSelectActivity.this);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The icon goes back as PNG bytes in the package_icon extra with RESULT_OK;
                // leaving without a tap sets no result.
                setResult(Activity.RESULT_OK, new Intent().putExtra("package_icon", out.toByteArray()));
                finish();
            }
        });
        setContentView(grid);
    }
}
