/*
 * Starts EditInfoActivity through its static starter with a fixed id, a padded title and a
 * 48-pixel red icon, then drives the template list, the icon-base box, the permission and
 * picture-pick results, and the OK and cancel buttons. The result of a save is a broadcast with a
 * fixed action, which the tests find by scanning the sent broadcasts from newest to oldest. A
 * running Launcher receives that broadcast and stores or clears the custom icon through
 * ChangeIconPreference. Native graphics are used so that pixel reads return the colors the
 * activity actually drew.
 */
package com.gn8.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import launcher.launcher.note.R;

/**
 * Native graphics mode makes getPixel return real drawn colors, which the mask and base checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInfoActivityTest {
    static final String ACTION = "launcher.launcher.note_editinfo_action";
    Application app;
    ComponentName component;
    Bitmap icon;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        component = new ComponentName(app, Launcher.class);
        icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
    }

    EditInfoActivity open(ComponentName cn, boolean showCheckBox) {
        return open(cn, showCheckBox, null);
    }

    EditInfoActivity open(ComponentName cn, boolean showCheckBox, Intent.ShortcutIconResource iconResource) {
        // The starter starts the activity from the application context, so the test takes that
        // intent and builds the activity from it.
        EditInfoActivity.startActivity(app, 7L, "  Notes  ", icon, cn, showCheckBox, iconResource);
        Intent started = shadowOf(app).getNextStartedActivity();
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.template_list);
        // The list is measured and laid out at 1000 by 4000 pixels so that every row has a bound
        // view holder. findViewHolderForAdapterPosition returns null for rows that have not been
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return activity;
    }

    static View item(EditInfoActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.template_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Bitmap shown(EditInfoActivity activity) {
        return ((BitmapDrawable) activity.appIcon.getDrawable()).getBitmap();
    }

    /**
     * Returns the newest broadcast with the edit action, or null if none was sent, so tests can
     * check that nothing was broadcast.
     */
    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ACTION.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void templateThenOkBroadcastsMaskedIconAndLauncherKeepsIt() {
        // The Launcher is started first so that its receiver is registered before the save
        // broadcast is sent.
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        EditInfoActivity activity = open(component, true);
        assertSame(icon, shown(activity));
        // The title is shown with its spaces untouched. Trimming happens only when the result is
        // broadcast.
        assertEquals("  Notes  ", activity.editIconName.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkbox).getVisibility());
        // The list has 15 templates, and the last one, at position 14, is the pick-a-picture
        // entry.
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.template_list)).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.edit_app_icon_pic), ((TextView) item(activity, 14).findViewById(R.id.tv_template)).getText());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("resume EditInfoActivity")));

        // Template 1 applies a mask. The centre pixel stays red and the corner becomes fully
        // transparent.
        item(activity, 1).performClick();
        Bitmap masked = shown(activity);
        assertEquals(Color.RED, masked.getPixel(24, 24));
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));

        activity.findViewById(R.id.edit_ok).performClick();
        Intent result = lastBroadcast();
        assertEquals(7L, result.getLongExtra("icon_id", 0));
        // The broadcast title is the padded title trimmed, and the bitmap sent is the same masked
        // instance that was on screen.
        assertEquals("Notes", result.getStringExtra("icon_title"));
        assertSame(masked, result.getParcelableExtra("icon_bitmap"));
        assertEquals(component, result.getParcelableExtra("component_name"));
        assertFalse(result.getBooleanExtra("isReset", true));
        assertTrue(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ChangeIconPreference.getInstance(app).getValue(component.getPackageName(), component.getClassName()));
        // A reset broadcast sent to the Launcher removes the stored icon for that component.
        launcher.sendBroadcast(new Intent(ACTION).putExtra("component_name", component).putExtra("isReset", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ChangeIconPreference.getInstance(app).getValue(component.getPackageName(), component.getClassName()));
    }

    @Test
    public void baseBoxDrawsOnWhiteAndUncheckingRestores() {
        EditInfoActivity activity = open(component, false);
        assertEquals(View.GONE, activity.findViewById(R.id.checkbox).getVisibility());
        // The base checkbox works even when it is hidden, because only its visibility depends on
        // the showCheckBox argument.
        activity.mAddIconBase.setChecked(true);
        Bitmap based = shown(activity);
        // With the base on, the icon is drawn on a white 43-pixel square. A corner pixel is white
        // and the centre pixel is the icon's red.
        assertEquals(43, based.getWidth());
        assertEquals(Color.WHITE, based.getPixel(1, 1));
        assertEquals(Color.RED, based.getPixel(21, 21));
        activity.mAddIconBase.setChecked(false);
        // Turning the base off shows the original bitmap instance again, not a redrawn copy.
        assertSame(icon, shown(activity));
    }

    @Test
    public void resetSendsBitmapOnlyWhenACustomIconIsKept() {
        EditInfoActivity activity = open(component, true);
        // Template 0 resets the icon and replaces the title with the app label.
        item(activity, 0).performClick();
        assertEquals(app.getString(R.string.app_name), activity.editIconName.getText().toString());
        activity.findViewById(R.id.edit_ok).performClick();
        Intent result = lastBroadcast();
        assertTrue(result.getBooleanExtra("isReset", false));
        // When no custom icon is stored, a reset broadcast carries no bitmap.
        assertFalse(result.hasExtra("icon_bitmap"));

        // Once a custom icon is stored for the component, the same reset sends a bitmap.
        ChangeIconPreference.getInstance(app).putValue(component.getPackageName(), component.getClassName(), icon);
        activity = open(component, true);
        item(activity, 0).performClick();
        activity.findViewById(R.id.edit_ok).performClick();
        assertNotNull(lastBroadcast().getParcelableExtra("icon_bitmap"));
    }

    @Test
    public void resetItemWithoutComponentSendsNothing() {
        EditInfoActivity activity = open(null, true);
        item(activity, 0).performClick();
        activity.findViewById(R.id.edit_ok).performClick();
        // With a null component, saving after a reset sends no broadcast but still finishes the
        // activity.
        assertNull(lastBroadcast());
        assertTrue(activity.isFinishing());

        activity = open(null, true, Intent.ShortcutIconResource.fromContext(app, R.drawable.edit_info_logo));
        item(activity, 0).performClick();
        // With an icon resource given, a reset loads the icon from that resource and leaves the
        // title as it was.
        assertNotSame(icon, shown(activity));
        assertEquals("  Notes  ", activity.editIconName.getText().toString());
    }

    @Test
    public void refusedStoragePermissionFinishes() {
        EditInfoActivity activity = open(component, true);
        item(activity, 14).performClick();
        // Picking a picture without the storage permission asks for it first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denied result finishes the activity.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPictureGoesToCropAndUndecodableCropToasts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditInfoActivity activity = open(component, true);
        item(activity, 14).performClick();
        // With the permission already granted, picking starts the picture chooser with request
        // code 15. Its result then starts cropping with code 16.
        assertEquals(15, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(16, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A crop result that cannot be decoded shows the invalid-file toast and keeps the current
        // icon.
        activity.onActivityResult(16, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///no/such.png")));
        assertEquals(app.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        assertSame(icon, shown(activity));
    }

    @Test
    public void iconPackResultSetsIconAndClearsBaseBox() {
        EditInfoActivity activity = open(component, true);
        activity.mAddIconBase.setChecked(true);
        Bitmap packIcon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        packIcon.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        packIcon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Request code 17 carries PNG bytes under package_icon. They are decoded and shown as the
        // new icon, and the base box is unchecked.
        activity.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("package_icon", png.toByteArray()));
        assertEquals(20, shown(activity).getWidth());
        assertEquals(Color.BLUE, shown(activity).getPixel(5, 5));
        assertFalse(activity.mAddIconBase.isChecked());
    }

    @Test
    public void iconPackChoiceOpensItsIconsForResult() {
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.iconpack";
        pack.nonLocalizedLabel = "Pack";
        // A resolver entry registered for the themes action makes one icon pack appear in the
        // choice dialog opened by template 13.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        EditInfoActivity activity = open(component, true);
        item(activity, 13).performClick();
        // Choosing the first pack starts ChangeIconSelectActivity for result with code 17, passing
        // the pack's package name and label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        assertEquals(ChangeIconSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("com.example.iconpack", started.intent.getStringExtra("package_name"));
        assertEquals("Pack", started.intent.getStringExtra("app_name"));
    }

    @Test
    public void backArrowAndCancelFinish() {
        EditInfoActivity activity = open(component, true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is found as its ImageButton child, and clicking it
        // finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
        activity = open(component, true);
        activity.findViewById(R.id.edit_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the activity without sending any edit broadcast.
        assertNull(lastBroadcast());
    }
}
