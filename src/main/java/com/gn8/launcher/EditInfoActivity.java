/*
 * Shows an editor where the user renames a launcher item and changes its icon, then broadcasts the
 * result and closes. The static startActivity packs the item's id, title, bitmap, component and
 * icon resource into extras, and onCreate reads them back into fields. A grid of template cells
 * drives every icon edit: position 0 resets the icon, 1 to 12 mask it with a shape, 13 opens an
 * icon pack chooser and 14 opens an image picker. The picker and pack paths come back through
 * onActivityResult under request codes 15, 16 and 17. tempBitmap holds the current unmasked icon
 * and tempIconBase its copy drawn on a white base; the OK button sends whatever bitmap appIcon is
 * showing at that moment.
 */
package com.gn8.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.a.c;
import com.gn8.launcher.graphics.LauncherIcons;
import com.gn8.launcher.util.BitmapUtil;
import com.gn8.launcher.util.FileUtil;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.launcher.theme.IconPackChooser;
import com.liblauncher.util.InputMethodLeakUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import launcher.launcher.note.R;

/**
 * Keeps all editing state in instance fields that the grid listener, the checkbox listeners,
 * onActivityResult and onClick read and write in turn, so the order of user actions decides what
 * is sent.
 */
public class EditInfoActivity
        extends AppCompatActivity
        implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    ImageView appIcon;
    /**
     * The icon the next edit starts from; it is set from the launch extra, from picker and pack
     * results, from the base checkbox and at the start of each template click.
     */
    Bitmap icon;
    /**
     * The unmasked base icon. Templates mask a copy of it and leave it unchanged; unchecking the
     * base box shows it again; reset, a cropped picture and an icon pack pick replace it.
     */
    Bitmap tempBitmap;
    /**
     * The most recent icon drawn on a white base; template clicks start from it instead of
     * tempBitmap while isAddIconBase is true.
     */
    Bitmap tempIconBase;
    EditText editIconName;

    private Button editCancel, editOK;
    CheckBox mAddIconBase;
    private CheckBox mCheckBox;
    /**
     * While false, a picked image is sent on to the crop step (request 16) before it is used.
     */
    private boolean isNoCrop = false;
    /**
     * Item id echoed back in the broadcast; it is -1 when the launch intent carries no "icon_id".
     */
    private long id;
    /**
     * Read from the "launcher_state" extra; true shows the apply-in-drawer checkbox.
     */
    private boolean isWorkspace = false;
    ComponentName mComponentName;
    boolean isApplyInDrawer = false;
    /**
     * Set by template position 0 and cleared by every other template click, so only the last click
     * counts when OK is pressed.
     */
    boolean isReset = false;
    boolean isAddIconBase = false;
    private String tempFile;
    private RecyclerView mTemplateList;
    private TemplateListAdapter mTemplateListAdapter;
    /**
     * Drawable ids for the grid, in display order; a cell's index is also the action the click
     * listener picks.
     */
    ArrayList<Integer> mDatas = new ArrayList<>();
    private Toolbar toolbar;
    private String title;

    /**
     * 修改主题，需要设置shortcutIconResource
     */
    Intent.ShortcutIconResource mShortcutIconResource;

    /**
     * 1 when no component name was passed (a shortcut), 0 otherwise; onClick uses it to skip the
     * broadcast for a reset shortcut.
     */
    private int itemType;
    private InputMethodManager mInputMethodManager;

    /**
     * Scales each axis on its own with a matrix, with bitmap filtering on, so the result is
     * exactly newWidth by newHeight; for example a 192x192 origin asked for 144x144 gets factors
     * 0.75 and 0.75. A null origin returns null.
     */
    static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / ((float)width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the input method is released only once the activity is
        // torn down.
        InputMethodLeakUtil.fixLeak(this);
    }

    /**
     * Writes the extras under the same keys onCreate reads; showCheckBox travels as
     * "launcher_state" and the bitmap travels inside the intent's parcel. FLAG_ACTIVITY_NEW_TASK
     * is needed when the context is not an activity.
     */
    public static void startActivity(Context context, long id, String title, Bitmap bitmap, ComponentName componentName, boolean showCheckBox, Intent.ShortcutIconResource iconResource) {
        Intent i = new Intent(context, EditInfoActivity.class);
        i.putExtra("icon_id", id);
        i.putExtra("icon_title", title);
        i.putExtra("icon_bitmap", bitmap);
        i.putExtra("icon_resource", iconResource);
        i.putExtra("component_name", componentName);
        i.putExtra("launcher_state", showCheckBox);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the keyboard does not squeeze the icon grid
        // when the name field gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // setStatusBarColor exists from Lollipop on, and the color only shows once the translucent
        // flag is cleared and the window is allowed to draw the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#03a9f4"));
        }
        setContentView(R.layout.edit_info_act);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        editIconName = findViewById(R.id.edit_icon_name);
        appIcon = findViewById(R.id.info_icon);
        editCancel = findViewById(R.id.edit_cancel);
        editOK = findViewById(R.id.edit_ok);
        mCheckBox = findViewById(R.id.checkbox);
        mAddIconBase = findViewById(R.id.checkbox2);
        mTemplateList = findViewById(R.id.template_list);
        // Four columns, so the fifteen entries added below fill four rows, the last one holding
        // three cells.
        mTemplateList.setLayoutManager(new GridLayoutManager(this, 4));
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // The extras are read with defaults, so a missing id becomes -1 and a missing checkbox
        // flag becomes false.
        id = intent.getLongExtra("icon_id", -1);
        icon = intent.getParcelableExtra("icon_bitmap");
        title = intent.getStringExtra("icon_title");
        mComponentName = intent.getParcelableExtra("component_name");
        isWorkspace = intent.getBooleanExtra("launcher_state", false);
        mShortcutIconResource = intent.getParcelableExtra("icon_resource");
        appIcon.setImageBitmap(icon);
        // tempBitmap starts as the passed icon, so templates and the base checkbox work before any
        // picture or pack is chosen.
        tempBitmap = icon;
        if (mComponentName == null) {
            itemType = 1;
        } else {
            itemType = 0;
        }
        Drawable lgDrawable = getResources().getDrawable(R.drawable.edit_info_logo);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the logo is given a
        // 15dp square first.
        lgDrawable.setBounds(0, 0, Utilities.pxFromDp(15.f, getResources().getDisplayMetrics()), Utilities.pxFromDp(15.f, getResources().getDisplayMetrics()));
        editIconName.setCompoundDrawables(lgDrawable, null, null, null);
        editIconName.setText(title);
        // Without the drawer checkbox, the base checkbox's right margin is set to zero so it sits
        // alone without a gap.
        if (!isWorkspace) {
            mCheckBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 0;
            mAddIconBase.setLayoutParams(layoutParams);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
        }
        // The order here fixes the actions in the click listener: index 0 is reset, 1 to 12 are
        // mask templates, 13 the icon pack and 14 the picture picker. Inserting or removing an
        // entry shifts every later action.
        mDatas.add(R.drawable.ic_reset);
        mDatas.add(R.drawable.template_1);
        mDatas.add(R.drawable.template_2);
        mDatas.add(R.drawable.template_3);
        mDatas.add(R.drawable.edit_icon_teardrop);
        mDatas.add(R.drawable.edit_icon_squircle);
        mDatas.add(R.drawable.edit_icon_ios_shape);
        mDatas.add(R.drawable.edit_icon_s8_shape);
        mDatas.add(R.drawable.template_4);
        mDatas.add(R.drawable.template_5);
        mDatas.add(R.drawable.template_6);
        mDatas.add(R.drawable.template_7);
        mDatas.add(R.drawable.template_8);
        mDatas.add(R.drawable.icon_pack);
        mDatas.add(R.drawable.select_pic);

        mTemplateListAdapter = new TemplateListAdapter();
        mTemplateList.setAdapter(mTemplateListAdapter);

        // Back navigation closes the editor without sending anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTemplateListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Cleared on every click so that a reset followed by another edit is no longer
                // treated as a reset.
                isReset = false;
                if (position == 0) {
                    isReset = true;
                    // Unchecking fires the base listener, which briefly shows tempBitmap before
                    // the reset icon below replaces it.
                    if (mAddIconBase.isChecked()) {
                        mAddIconBase.setChecked(false);
                    }
                    Bitmap bitmap = null;
                    try {
                        //优先取主题的图标
                        if (mShortcutIconResource != null) {
                            bitmap = LauncherIcons.createIconBitmap(mShortcutIconResource, EditInfoActivity.this);
                        }
                        //没有主题图标获取原始图标
                        if (bitmap == null) {
                            bitmap = LauncherAppState.getInstance(EditInfoActivity.this).getIconCache().getThemeIconFromIconCache(mComponentName);
                        }
                        // The label goes back to the app's label only when an icon was found and
                        // the item has a component; a shortcut without one keeps its name. If
                        // the package lookup fails, the shown icon has already changed while the
                        // name and tempBitmap stay as they were.
                        if (bitmap != null) {
                            appIcon.setImageBitmap(bitmap);
                            if (mComponentName != null) {
                                PackageManager packageManager = getPackageManager();
                                PackageInfo packageInfo = packageManager.getPackageInfo(mComponentName.getPackageName(), 0);
                                editIconName.setText(packageInfo.applicationInfo.loadLabel(packageManager));
                                editIconName.setSelection(packageInfo.applicationInfo.loadLabel(packageManager).length());
                            }
                            tempBitmap = bitmap;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (position > 0 && position <= 12) {
                    // Masks the white-based copy when the base box is checked, otherwise the plain
                    // base icon.
                    icon = isAddIconBase ? tempIconBase : tempBitmap;
                    Bitmap srcBitmap = icon;
                    int left = 0;
                    int top = 0;
                    Bitmap bitmap;
                    // The template resource sits at the same index as the clicked cell.
                    Bitmap template = BitmapFactory.decodeResource(getResources(), mDatas.get(position));
                    float[] scaleXY = Utilities.getIconScaleXY(icon);
                    float scaleX = scaleXY[0];
                    float scaleY = scaleXY[1];
                    // When either scale factor is not 1, the template is shrunk and centered in a
                    // canvas the size of tempBitmap; otherwise it is stretched to the full icon
                    // size. For example a 192px icon with scaleX 0.75 gets a 144px template drawn
                    // at left = (192 - 144) / 2 = 24.
                    if (scaleX != 1.0f || scaleY != 1.0f) {
                        template = scaleBitmap(template, (int) (srcBitmap.getWidth() * scaleX), (int) (srcBitmap.getHeight() * scaleX));
                        bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        left = (srcBitmap.getWidth() - (int) (srcBitmap.getWidth() * scaleX)) / 2;
                        top = (srcBitmap.getWidth() - (int) (srcBitmap.getWidth() * scaleX)) / 2;
                    } else {
                        template = scaleBitmap(template, icon.getWidth(), icon.getHeight());
                        bitmap = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    // The template is drawn first as the destination; with SRC_IN the icon drawn
                    // next keeps only the pixels where the template is opaque, so the template's
                    // alpha becomes the icon's shape.
                    Canvas canvas = new Canvas(bitmap);
                    // Alpha 0 fills the new canvas with fully transparent pixels.
                    canvas.drawARGB(0, 0, 0, 0);
                    Paint paint = new Paint();
                    paint.setColor(-12434878);
                    paint.setAntiAlias(true);
                    Rect dst = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
                    Rect rect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    canvas.drawBitmap(template, left, top, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(srcBitmap, rect, dst, paint);
                    // Detaches the result bitmap from the canvas before it is handed to the view.
                    canvas.setBitmap(null);
                    // Only the view is updated; icon is taken again from tempBitmap or
                    // tempIconBase on the next click, so picking a second template replaces the
                    // first instead of stacking on it.
                    appIcon.setImageBitmap(bitmap);
                } else if (position == 13) {
                    IconPackChooser iconPackChooser = new IconPackChooser();
                    // Clears the chooser before showing it.
                    iconPackChooser.clear();
                    iconPackChooser.show(EditInfoActivity.this, new IconPackChooser.Callback() {

                        @Override
                        public void onIconPackChosen(IconPackChooser.IconPack iconPack) {
                            String packageName = iconPack.getPackageName();
                            String appName = iconPack.getAppName();

                            // A failure while logging the analytics event is swallowed so it
                            // cannot stop the icon pack selection.
                            try {
                                MobclickAgentEvent.onEvent(getApplicationContext(), "Theme_EditIcon", appName + " " + packageName);
                            } catch (Exception ignored) {
                            }

                            // Packs other than the one named here open the icon selection screen;
                            // its result comes back in onActivityResult under request code 17.
                            if (!packageName.equals("com.gn8.launcher")) {
                                Intent intent = new Intent(getApplicationContext(), ChangeIconSelectActivity.class);
                                intent.putExtra("package_name", iconPack.getPackageName());
                                intent.putExtra("app_name", iconPack.getAppName());
                                startActivityForResult(intent, 17);
                            }

                        }
                    });
                } else if (position == 14) {
                    // From Marshmallow on, storage access is a runtime permission; when it is
                    // missing, only the request is made (code 1) and the picker is not opened, so
                    // the user taps the cell again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(EditInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditInfoActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            try {
                                Intent pickIntent = new Intent().setType("image/*");
                                // Before KitKat the picker uses GET_CONTENT, later ACTION_PICK;
                                // both go through a chooser and come back under request code 15.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                    pickIntent.setAction("android.intent.action.GET_CONTENT");
                                else
                                    pickIntent.setAction(Intent.ACTION_PICK);
                                Utilities.startActivityForResultSafely(EditInfoActivity.this, Intent.createChooser(pickIntent, getString(R.string.select_image)), 15);
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        try {
                            Intent pickIntent = new Intent().setType("image/*");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                pickIntent.setAction("android.intent.action.GET_CONTENT");
                            else
                                pickIntent.setAction(Intent.ACTION_PICK);
                            Utilities.startActivityForResultSafely(EditInfoActivity.this, Intent.createChooser(pickIntent, getString(R.string.select_image)), 15);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isApplyInDrawer mirrors the checkbox and is read only when OK is pressed.
                isApplyInDrawer = isChecked;
            }
        });
        editCancel.setOnClickListener(this);
        editOK.setOnClickListener(this);

        // When checked, redraws whatever appIcon shows at 0.8 scale, centered on a white square
        // 0.9 of its size. For a 192px icon the base is 172px, the scaled icon 153.6px wide, and
        // left = (172 - 153.6) / 2 = 9.2, cut to 9, used for both x and y offsets.
        mAddIconBase.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAddIconBase = isChecked;
                Drawable d;
                if (isChecked) {
                    // The base is built from the displayed drawable, so it wraps a template result
                    // that is on screen, not only tempBitmap.
                    d = appIcon.getDrawable();
                    if ((d instanceof BitmapDrawable)) {
                        d = appIcon.getDrawable();
                        icon = ((BitmapDrawable) d).getBitmap();
                    } else if ((d instanceof StateListDrawable)) {
                        d = d.getCurrent();
                        icon = ((BitmapDrawable) d).getBitmap();
                    }
                    double width = icon.getWidth();
                    double height = icon.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap((int) (width * 0.9), (int) (height * 0.9), icon.getConfig());
                    bitmap.eraseColor(Color.WHITE);
                    Paint paint = new Paint();
                    paint.setColor(-12434878);
                    paint.setAntiAlias(true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    canvas.drawARGB(0, 0, 0, 0);
                    canvas.save();
                    int left = 1;
                    float scalestandard = 0.8f;
                    float disX = icon.getWidth() * scalestandard;
                    // center the scaled icon on the base when it fits
                    if (disX < bitmap.getWidth()) {
                        left = (int) ((bitmap.getWidth() - disX) / 2.0f);
                    }
                    canvas.translate(left, left);
                    canvas.scale(scalestandard, scalestandard);
                    canvas.drawBitmap(icon, 0.0f, 0.0f, paint);
                    canvas.restore();
                    appIcon.setImageBitmap(bitmap);
                    // Kept so later template clicks mask the based icon while the box stays
                    // checked.
                    tempIconBase = bitmap;
                    canvas.setBitmap(null);
                    // Returns so the checked path does not fall through to restoring tempBitmap.
                    return;
                }
                // Unchecking shows tempBitmap again, dropping both the base and any template mask.
                appIcon.setImageBitmap(tempBitmap);
            }
        });

        editIconName.setOnFocusChangeListener(this);
        editIconName.setSelectAllOnFocus(true);
        editIconName.setOnEditorActionListener(this);
        // The callback's onCreateActionMode returns false, which cancels the text selection action
        // bar for the name field.
        editIconName.setCustomSelectionActionModeCallback(this.mActionModeCallback);
        // Adds no-suggestion and capitalize-words flags to whatever input type the layout already
        // set.
        editIconName.setInputType(editIconName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editIconName.setFocusableInTouchMode(true);
    }

    private android.view.ActionMode.Callback mActionModeCallback = new android.view.ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage permission request; an empty result or a denial closes the editor.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action is handled: it hides the keyboard and consumes the event, and any
        // other action returns false for default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.mInputMethodManager.hideSoftInputFromWindow(editIconName.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus toggles the soft keyboard; losing focus does nothing here.
        if (hasFocus) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        if (resultCode == Activity.RESULT_OK) {
            // Request 15 is the picked image: it names a timestamped PNG under the base path and
            // starts the crop step, whose result returns as 16.
            if (requestCode == 15) {
                if (data != null) {
                    Uri uri = data.getData();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
                    String basePath = FileUtil.getBasePath();
                    tempFile = basePath + "/launcher_" + dateFormat.format(new Date()) + ".png";
                    // The directory must exist before the crop activity writes its output file.
                    File file = new File(basePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!isNoCrop) {
                        // Asks the crop activity for a square image at the launcher's icon size,
                        // written as PNG to tempFile.
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(uri, "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        int iconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
                        cropIntent.putExtra("outputX", iconSize);
                        cropIntent.putExtra("outputY", iconSize);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("output", Uri.fromFile(new File(tempFile)));
                        cropIntent.putExtra("outputFormat", "PNG");
                        Utilities.startActivityForResultSafely(this, cropIntent, 16);
                    }
                }
            } else if (requestCode == 16) {
                // Request 16 is the cropped image; without data there is nothing to load, so only
                // the default handling runs.
                if (data == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                Uri uri = data.getData();
                try {
                    // A returned uri is decoded by path at icon size and then resampled; without a
                    // uri the file written to tempFile is read instead.
                    if (uri != null) {
                        int iconSize = (int) this.getResources().getDimension(R.dimen.app_icon_size);
                        bitmap = BitmapUtil.getBitmap(uri.getPath(), iconSize, iconSize);
                        if (bitmap != null) {
                            bitmap = Utilities.resampleIconBitmap(bitmap, this);
                        }
                    } else {
                        bitmap = BitmapUtil.getBitmap(tempFile);
                    }
                    // A picture that cannot be decoded leaves the current icon in place and shows
                    // a toast.
                    if (bitmap == null) {
                        Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // The cropped picture becomes both icon and tempBitmap, so later templates
                    // mask it, and the base box is cleared so it starts unbased.
                    icon = bitmap;
                    tempBitmap = bitmap;
                    appIcon.setImageBitmap(icon);
                    isAddIconBase = false;
                    if (mAddIconBase.isChecked()) {
                        mAddIconBase.setChecked(false);
                    }
                } catch (Exception ignored) {
                }
            } else if (requestCode == 17) {
                if (data == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                byte[] iconBytes = data.getByteArrayExtra("package_icon");
                try {
                    icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                    tempBitmap = icon;
                    appIcon.setImageBitmap(icon);
                    isAddIconBase = false;
                    if (mAddIconBase.isChecked()) {
                        mAddIconBase.setChecked(false);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Every result, handled or not, also reaches the default implementation.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_ok:
                // A reset on a shortcut closes the editor without broadcasting anything.
                if (itemType == 1 && isReset) {
                    finish();
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("icon_id", id);
                // The title is sent trimmed of leading and trailing spaces.
                resultIntent.putExtra("icon_title", editIconName.getText().toString().trim());
                Bitmap bitmap = null;
                // The bitmap shown is attached unless this is a reset with no stored icon change
                // for the component; in that case the broadcast carries no "icon_bitmap" extra.
                if (!isReset || ChangeIconPreference.getInstance(this).getValue(mComponentName.getPackageName(), mComponentName.getClassName()) != null) {
                    Drawable drawable = appIcon.getDrawable();
                    if ((drawable instanceof BitmapDrawable)) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else if ((drawable instanceof StateListDrawable)) {
                        bitmap = ((BitmapDrawable)drawable.getCurrent()).getBitmap();
                    }
                    resultIntent.putExtra("icon_bitmap", bitmap);
                }
                resultIntent.putExtra("component_name", mComponentName);
                resultIntent.putExtra("isApplyInDrawer", isApplyInDrawer);
                resultIntent.putExtra("isReset", isReset);
                // The result goes out as a broadcast with this action, and
                // FLAG_RECEIVER_FOREGROUND lets its receivers run at foreground priority.
                resultIntent.setAction("launcher.launcher.note_editinfo_action");
                resultIntent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                sendBroadcast(resultIntent);
                finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c.b(this);
    }

    /**
     * Receives the index of the clicked grid cell, which the activity maps to an action through
     * mDatas.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Binds the mDatas entries to cells and sends each click to one listener; every inflated cell
     * shares this adapter as its click listener.
     */
    final class TemplateListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;

        public void onClick(View view) {
            if (this.mOnItemClickListener != null) {
                // The tag set in onBindViewHolder is the cell's current position, so a click
                // always reports the index the cell now shows.
                this.mOnItemClickListener.onItemClick((Integer) view.getTag());
            }
        }

        public int getItemCount() {
            return EditInfoActivity.this.mDatas.size();
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditInfoActivity.this).inflate(R.layout.edit_info_template_item, parent, false);
            view.setOnClickListener(this);
            return new TemplateListHolder(view);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TemplateListHolder holder = (TemplateListHolder) viewHolder;
            // Each cell shows the drawable stored at its position in mDatas.
            Drawable drawable = getResources().getDrawable(mDatas.get(position));
            holder.iv.setImageDrawable(drawable);
            // Only the last two entries, the icon pack and the picture, get a text label; a
            // recycled cell shows its label again before the others hide it.
            holder.tv.setVisibility(View.VISIBLE);
            if (position == mDatas.size() - 1){
                holder.tv.setText(getResources().getString(R.string.edit_app_icon_pic));
            } else if (position == mDatas.size() - 2){
                holder.tv.setText(getResources().getString(R.string.edit_app_icon_pack));
            } else
                holder.tv.setVisibility(View.GONE);
            // The position is stored on the view so the shared onClick can tell which cell was
            // tapped.
            holder.itemView.setTag(position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

    }

    /**
     * Holds the image and label views of one grid cell so binding need not look them up again.
     */
    final class TemplateListHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;
        public TemplateListHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.template_item);
            tv = view.findViewById(R.id.tv_template);
        }

    }
}
