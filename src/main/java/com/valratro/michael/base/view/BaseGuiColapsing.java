/*
 * An abstract base activity that puts a subclass's screen inside a shared layout with a collapsing
 * header image, title and subtitle, a toolbar, optional floating buttons and an optional side
 * drawer whose header and options come from the Contenedor singleton. A subclass must call one of
 * the onCreate overloads that take a layout id; it sets the view fields that nearly every other
 * method reads. Information and yes/no alerts share the habilitado flag, so only one of them is
 * open at a time, and mAlertDialog holds the latest dialog so hideCurrentDialog can close it.
 * Screen changes go through showViewController or startActivityForResult, which apply a forward or
 * back animation through a reflected overridePendingTransition. Runtime permission checks,
 * tap-to-hide-keyboard handling and reporting of the app bar's expanded or collapsed state run
 * from the platform callbacks this class overrides.
 */
package com.valratro.michael.base.view;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valratro.michael.base.adapters.ListAdapter;
import com.valratro.michael.base.navigation.Contenedor;
import com.valratro.michael.base.navigation.HeaderMolel;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.mylibrary.R;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseGuiColapsing extends AppCompatActivity
        implements KeyEvent.Callback, AppBarLayout.OnOffsetChangedListener {

    /**
     * Log tag used by the back-transition error logs and the permission callback.
     */
    private static final String TAG = "BaseGuiColapsing";

    /**
     * Found once when the class loads; if no two-argument overload exists it stays null and both
     * transition methods do nothing.
     */
    private static Method methodOverridePendingTransition = null;

    static {
        // Takes the overload with the two animation ids; newer platforms add one with a colour.
        for (Method m : Activity.class.getMethods())
            if (m.getName().equals("overridePendingTransition") && m.getParameterTypes().length == 2) {
                methodOverridePendingTransition = m;
                break;
            }
    }

    /**
     * Static, so it is shared by every instance; dispatchTouchEvent reads it through getFields to
     * decide whether a tap landed in an input field.
     */
    protected static EditText[] sFields;

    /**
     * Bit flag for activityParams; its value 2 can be OR-ed with SHOW_TITLE, so 6 carries both.
     */
    public static final int SHOW_HEADER = 2;

    /**
     * Tested with a bitwise AND in setTitle(String, int, int); when the bit is clear, that
     * overload hides the title and subtitle.
     */
    public static final int SHOW_TITLE = 4;

    /**
     * Permission names that a subclass fills before calling getpermission or
     * tieneTodosLosPermisos; with an empty list both report that everything is granted.
     */
    protected List<String> permisos = new ArrayList<>();

    /**
     * Elapsed-realtime timestamp of the latest ACTION_DOWN, compared with the matching ACTION_UP
     * to detect short taps.
     */
    private long touchDownTime;

    /**
     * At most one progress dialog is kept here; muestraIndicadorActividad dismisses the previous
     * one before it shows a new one.
     */
    protected ProgressDialog mProgressDialog;

    protected boolean mShowingDialogPopup = false;

    private DialogInterface.OnClickListener oclfloat;

    /**
     * setOnClickListenerFloating appends every option layout it builds; its removeAllViews call
     * empties the toolbar but not this list, so entries from earlier calls remain.
     */
    protected ArrayList<LinearLayout> options = new ArrayList<>();


    /**
     * Gate for the information and yes/no alerts: a gated alert sets it to false when shown, and
     * the dialog's dismiss listener sets it back to true.
     */
    protected boolean habilitado = true;

    /**
     * The header layout of the screen used to hold background image.
     */
    protected ImageView mHeaderLayout;

    /**
     * Layout that will hold the title of the screen
     */
    private TextView mTitleLayout;

    private TextView mSubTitle;
    protected TextView toolBarName;
    protected FloatingActionButton fab;
    private FloatingActionButton fabNativo;
    /**
     * Its offset changes drive onOffsetChanged; it is null when the base layout has no view with
     * that id, and then no state callbacks arrive.
     */
    protected AppBarLayout app;


    /**
     * Layout that holds the body of the screen
     */
    private ViewGroup mBodyLayout;

    /**
     * Nav drawer
     */
    protected DrawerLayout mDrawerLayout;

    /**
     * Nav drawer list
     */
    protected ListView mDrawerList;



    /**
     * Nav drawer title
     */
    private String[] mDrawerTitles;

    /**
     * Activity parameters ( must be passed in onCreate as this layout cannot determine automatically if the calling
     * activity has a header/title)
     */
    private int activityParameters;

    /**
     * Current dialog (if there is anyone)
     */
    private AlertDialog mAlertDialog;
    /**
     * The most recently constructed instance, returned by getInstance; the shown code sets it only
     * in the constructor.
     */
    private static BaseGuiColapsing me;
    public boolean statusdesactivado;
    /**
     * Hidden in onCreate and made visible again by setOnClickListenerFloating.
     */
    public FABToolbarLayout morph;

    /**
     * Create a new instance
     */
    public BaseGuiColapsing() {
        super();
        // Runs before onCreate, so getInstance returns this object even before its views exist.
        me = this;
    }

    public void setOnClickListener(DialogInterface.OnClickListener oclfloat) {
        this.oclfloat = oclfloat;
    }

    public static BaseGuiColapsing getInstance() {
        return me;
    }


    /**
     * Drawer header currently attached to the list; updateDrawerHeader removes it before it adds a
     * fresh one, so repeated calls leave only one header.
     */
    View headerDrawer;
    /**
     * This is not an override of Activity.onCreate(Bundle): a subclass calls it itself, and the
     * view fields stay null until it has run. It passes the default base layout, header image
     * view, header drawable, title, subtitle and body container ids.
     */
    public void onCreate(Bundle savedInstanceState, int activtyParams, int layout) {
        onCreate(savedInstanceState, activtyParams, layout, R.layout.layout_base_activity_colapsing,
                R.id.backimageColapse, R.drawable.an_ic_check_off, R.id.profile_title, R.id.profile_subtitle,R.id.body_layout);
    }

    public void onCreate(Bundle savedInstanceState, int activityParams, int layout, int baseLayout, int id_image_header, int id_header,
                            int id_header_title, int id_header_subtitle, int id_container_body) {

        // Kept for setTitle(String, int, int), which tests the SHOW_TITLE bit of this value.
        activityParameters = activityParams;

        // Must run before any findViewById below, since every lookup searches the view tree that
        // this call installs.
        setContentView(baseLayout);

        mHeaderLayout = (ImageView) findViewById(id_image_header);
        mTitleLayout = (TextView) findViewById(id_header_title);
        mSubTitle = (TextView) findViewById(id_header_subtitle);
        mBodyLayout = (ViewGroup) findViewById(id_container_body);//Aqui se encuentra el body con el que se reemplaza

        toolBarName = findViewById(R.id.toolbar_name);

        final int sdk = android.os.Build.VERSION.SDK_INT;
        // id_header is a drawable resource; 0 skips the call and keeps whatever background the
        // layout gives the header image. Jelly Bean and later use setBackground, older platforms
        // the earlier setBackgroundDrawable.
        if (id_header != 0) {
            if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderLayout.setBackground(getResources().getDrawable(id_header));
                }
            } else {
                mHeaderLayout.setBackgroundDrawable(getResources().getDrawable(id_header));
            }
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the subclass layout becomes a child of the body container, so
        // its views are found by this activity's findViewById.
        inflater.inflate(layout, mBodyLayout, true);

        // These lookups use fixed ids, so a custom baseLayout must contain a fab, fabNativo and
        // fabtoolbar, or setVisibility throws a NullPointerException. All three stay hidden until
        // a setter shows them.
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fabNativo = findViewById(R.id.fabNativo);
        fabNativo.setVisibility(View.GONE);
        morph = findViewById(R.id.fabtoolbar);
        morph.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar with its built-in title turned off; titles
        // are set on mTitleLayout through the setTitle overloads instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        app = findViewById(R.id.app_var_layout);
        if (app != null) {
            app.addOnOffsetChangedListener(this);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layoutParen);
        // The drawer is optional. It starts locked closed until
        // ocultaMuestraNavigationDrawer(true) unlocks it, and its header is added before the
        // adapter because older ListView versions reject addHeaderView once an adapter is set.
        if (mDrawerLayout != null) {
            mDrawerList = (ListView) findViewById(R.id.listDrawer);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            updateDrawerHeader();

            ListAdapter mListAdapter = new ListAdapter(this, R.layout.list_row_base_ham, Contenedor.getInstance().getListOptionsDrawer());
            mDrawerList.setAdapter(mListAdapter);
        }
    }

    /**
     * Shows the native floating button at scale 0. On Lollipop and later it grows to full size
     * over 600 ms after a 1000 ms delay; on older platforms no animation runs, so the scale set
     * here stays 0.
     */
    public void setOnClickListenerFloatingNativo(View.OnClickListener oclfloatNativo) {
        fabNativo.setVisibility(View.VISIBLE);
        fabNativo.setScaleX(0);
        fabNativo.setScaleY(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Interpolator interpolador = AnimationUtils.loadInterpolator(getBaseContext(), android.R.interpolator.fast_out_slow_in);
            fabNativo.animate().scaleX(1).scaleY(1).setInterpolator(interpolador).setDuration(600).setStartDelay(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the listener first keeps this callback from firing again when the
                    // second animation ends.
                    fabNativo.animate().setListener(null).scaleY(1).scaleX(1).setInterpolator(interpolador).setDuration(600).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fabNativo.setOnClickListener(oclfloatNativo);
    }

    /**
     * Builds one toolbar option per entry of id. Each id is used both as the view id and as the
     * drawable shown, and op must have at least as many labels as id. The fab and every option
     * share oclfloatc, so the listener tells them apart by view id. Example: id {a, b} and op
     * {"X", "Y"} give two icon-over-label columns, the second with a 50 px left margin.
     */
    public void setOnClickListenerFloating(View.OnClickListener oclfloatc, int[] id, int color, String... op) {
        LinearLayout t = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        // Clearing the container lets a repeated call replace the options instead of adding more.
        t.removeAllViews();
        fab.setOnClickListener(oclfloatc);
        fab.setVisibility(View.VISIBLE);
        ((FABToolbarLayout) findViewById(R.id.fabtoolbar)).setVisibility(View.VISIBLE);

        for (int i = 0; i < id.length; i++) {
            LinearLayout res = new LinearLayout(this);
            res.setOrientation(LinearLayout.VERTICAL);
            res.setOnClickListener(oclfloatc);
            res.setId(id[i]);
            res.setGravity(4);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first option keeps the default parameters LinearLayout gives when it is added;
            // only later options get the 50 px gap.
            if (i > 0) {
                lp.leftMargin = 50;
                res.setLayoutParams(lp);
            }

            ImageView iv = new ImageView(this);
            // From Lollipop the themed getDrawable overload is used; older platforms fall back to
            // the one without a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iv.setImageDrawable(getResources().getDrawable(id[i], getTheme()));
            } else {
                iv.setImageDrawable(getResources().getDrawable(id[i]));
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(this);
            tv.setLayoutParams(llp);
            tv.setGravity(4);
            tv.setText(op[i]);
            // color is a colour resource id and is resolved here, not a packed colour value.
            tv.setTextColor(getResources().getColor(color));

            res.addView(iv);
            res.addView(tv);
            t.addView(res);
            options.add(res);
        }
    }

    /**
     * Unlocks only when modo is true and a drawer exists; otherwise it locks an existing drawer. A
     * null modo throws when unboxed.
     */
    protected void ocultaMuestraNavigationDrawer(Boolean modo) {
        if (modo == true && mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Rebuilds the adapter from Contenedor's current option list; it needs the drawer list, so it
     * throws a NullPointerException when the base layout has no drawer.
     */
    protected void updateDrawerOptions() {
        ListAdapter mListAdapter = new ListAdapter(this, R.layout.list_row_base_ham, Contenedor.getInstance().getListOptionsDrawer());
        mDrawerList.setAdapter(mListAdapter);
    }

    /**
     * Does nothing when Contenedor has no header model. Otherwise it swaps in a freshly inflated
     * header filled from the model.
     */
    protected void updateDrawerHeader() {
        HeaderMolel modelHeader = Contenedor.getInstance().getModelHeader();
        if (modelHeader != null) {
            mDrawerList.removeHeaderView(headerDrawer);
            headerDrawer = getLayoutInflater().inflate(R.layout.header_drawer, null);
            mDrawerList.addHeaderView(headerDrawer);
            ImageView imgBackDrawer = (ImageView) headerDrawer.findViewById(R.id.bgdrawerheader);
            imgBackDrawer.setImageDrawable(Utils.getDrawable(modelHeader.getResourceImageBack(), this));
            // The model supplies the alpha, the text colour as a packed colour value, and the text
            // size, which setTextSize(float) reads as scaled pixels.
            imgBackDrawer.setAlpha(modelHeader.getResourceAlpaImageBack());
            TextView titleHead = (TextView) headerDrawer.findViewById(R.id.titledrawerheader);
            titleHead.setTextColor(modelHeader.getResourceColorText());
            titleHead.setText(modelHeader.getResourceStringText());
            titleHead.setTextSize(modelHeader.getResourceSizeText());
            ImageButton btnHead = (ImageButton) headerDrawer.findViewById(R.id.btndrawerheader);
            // The button source and background are resource ids and are resolved by the view
            // itself.
            btnHead.setImageResource(modelHeader.getResourceBtnSrc());
            btnHead.setBackgroundResource(modelHeader.getResourceBtnStyle());
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Clears the shared field array each time a screen starts, so fields registered by another
        // screen don't take part in the tap test; a subclass that wants the test sets it after
        // calling super.onStart.
        sFields = null;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setTitle(int title, int iconId) {
        // Falls back to the azul_fondo colour resource.
        setTitle(title, iconId, R.color.azul_fondo);
    }

    /**
     * An empty text keeps the current title text. Unlike setTitle(String, int, int), this overload
     * ignores SHOW_TITLE and always shows the title and subtitle.
     */
    public void setTitle(String text, int iconId) {
        mTitleLayout.setVisibility(View.VISIBLE);
        if (text.length() > 0)
            mTitleLayout.setText(text);
        mSubTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Set the title text and its color
     *
     * @param title  Title string id
     * @param iconId Icon drawable id (not used)
     * @param color  Title color resource id
     */
    public void setTitle(int title, int iconId, int color) {
        mTitleLayout.setVisibility(View.VISIBLE);
        // A title id of 0 keeps the current text, and the colour is applied only together with new
        // text.
        if (title > 0) {
            String text = getString(title);
            mTitleLayout.setTextColor(getResources().getColor(color));
            mTitleLayout.setText(text);
        }
        mSubTitle.setVisibility(View.VISIBLE);
    }


    public void setTitle(String title, int iconId, int color) {
        // Example: activityParams 6 (SHOW_HEADER | SHOW_TITLE) gives 6 & 4 = 4, so the title is
        // shown; 2 gives 0, so the title and subtitle are hidden.
        if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
            mTitleLayout.setVisibility(View.VISIBLE);

            // The title is a plain TextView, so the icon is drawn at its start.
            if (iconId > 0) {
                mTitleLayout.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconId), null, null, null);
            }

            if (title.length() > 0) {
                mTitleLayout.setTextColor(getResources().getColor(color));
                mTitleLayout.setText(title);
            }
            mSubTitle.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Catches the back button to finish the activity with the custom "back" animation.
     *
     * @param keyCode -
     * @param event   -
     * @return -
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // onUserInteraction is called here so that key presses reach the same log as touches. The
        // back key is consumed and goes through goBack instead of the default handling.
        onUserInteraction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onUserInteraction() {
        // Logs each user interaction at debug level through Utils.writeLog before the platform
        // handling.
        Utils.writeLog("User Interacted", getClass().getSimpleName(), Log.DEBUG, this);
        super.onUserInteraction();
    }

    /**
     * Treats a down/up pair of 150 ms or less as a tap and hides the soft keyboard unless the tap
     * lands inside a registered field. Example: down at 1000 and up at 1120 is 120 ms, a tap; up
     * at 1200 is 200 ms and changes nothing. Actions are compared without masking, so only the
     * primary pointer's down and up match. The event always goes on to super, so the views still
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_UP:
                final long eventDuration = SystemClock.elapsedRealtime() - touchDownTime;
                if (eventDuration <= 150) {
                    boolean hidekeyboard = true;
                    EditText[] fields = getFields();
                    // With no registered fields, every tap hides the keyboard.
                    if (fields != null && fields.length > 0) {
                        for (EditText field : fields) {
                            if (isPointInsideView(ev.getRawX(), ev.getRawY(), field)) {
                                hidekeyboard = false;
                                break;
                            }
                        }
                        if (hidekeyboard)
                            hideSoftKeyboard();
                    } else {
                        hideSoftKeyboard();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses may override this to supply their own fields instead of the shared static array.
     */
    protected EditText[] getFields() {
        return sFields;
    }

    protected String getText(EditText field) {
        // Returns the trimmed text, or an empty string when field is null.
        return field != null ? field.getText().toString().trim() : "";
    }

    /**
     * Retrieves the total height of the header.
     *
     * @return The height of the header, in pixels
     */
    public float getHeaderHeight() {

        // A spec of 0 is UNSPECIFIED, so each view reports the height it wants, whatever its
        // parent allows. Example: 200 + 40 + 30 gives 270 px.
        mHeaderLayout.measure(0, 0);
        mTitleLayout.measure(0, 0);
        mSubTitle.measure(0, 0);

        return mHeaderLayout.getMeasuredHeight() + mTitleLayout.getMeasuredHeight() + mSubTitle.getMeasuredHeight();
    }

    /**
     * Retrieves the total height of the body.
     *
     * @return The height of the body, in pixels
     */
    public float getBodyHeight() {
        // Uses the same UNSPECIFIED measuring as getHeaderHeight, so the result is the content's
        // wanted height, not the height on screen.
        mBodyLayout.measure(0, 0);
        return mBodyLayout.getMeasuredHeight();
    }

    /**
     * Setup the body layout by providing an XML layout resource (which will be included into the body layout and
     * thus displayed within the initialized layout).
     *
     * @param layoutId XML layout id/resource
     */
    protected final void setBodyLayout(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root this overload attaches the inflated views, adding them after the
        // layout inflated in onCreate rather than replacing it.
        inflater.inflate(layoutId, mBodyLayout);
    }

    /* (non-Javadoc)
    * Hides the soft (screen) keyboard
    */
    public void hideSoftKeyboard() {

        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View focusedField = getCurrentFocus();
        if (imm != null && focusedField != null)
            imm.hideSoftInputFromWindow(focusedField.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden before the activity finishes, and the back animation is set after
     * finish() so that it applies to this closing screen.
     */
    public void goBack() {
        Utils.writeLog("goBack", getClass().getSimpleName(), Log.DEBUG, this);
        hideSoftKeyboard();
        finish();
        overrideScreenBackTransition();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; goBack then adds the keyboard hiding
        // and the back animation.
        super.onBackPressed();
        goBack();
    }

    /**
     * Displays an error message. The error message is retrieved from the resources, using the provided id.
     *
     * @param messageId - The id of the string used as the error message.
     */
    public void showErrorMessage(int messageId) {
        // Ids of 0 or below show nothing.
        if (messageId > 0) {
            showErrorMessage(getString(messageId), null);
        }
    }

    /**
     * Displays an error message.
     *
     * @param message - The error message to be displayed
     */
    public void showErrorMessage(String message) {
        showErrorMessage(message, null);
    }

    public void muestraIndicadorActividad(String title, String body) {

        // Dismisses the current indicator first, so only one is on screen.
        if (mProgressDialog != null)
            ocultaIndicadorActividad();
        try {
            // Indeterminate and not cancellable, so it stays until ocultaIndicadorActividad runs.
            // An exception from show is swallowed and leaves the previous reference in the field.
            mProgressDialog = ProgressDialog.show(this, title, body, true);
            mProgressDialog.setCancelable(false);
        } catch (Exception ex) {
        }
    }


    /**
     * The reference is kept after dismissal, so a later call dismisses the same dialog again;
     * exceptions from dismiss are swallowed.
     */
    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null)
            try {
                mProgressDialog.dismiss();
            } catch (Exception ex) {
            }
    }


    /**
     * Displays an error message and specifies a listener for the OK button.
     *
     * @param message Error message to be displayed
     * @param oclListener a handler that will execute when the OK button is pressed
     */
    public void showErrorMessage(String message, final DialogInterface.OnClickListener oclListener) {
        // Not gated by habilitado and not cancellable. An empty message shows nothing and a null
        // one throws. A null listener is accepted because AlertDialog buttons dismiss the dialog
        // on their own. The dialog is stored so hideCurrentDialog can close it.
        if (message.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(com.valratro.michael.mylibrary.R.string.label_error);
            builder.setIcon(com.valratro.michael.mylibrary.R.drawable.ic_error_white_36dp);
            builder.setMessage(message);
            builder.setPositiveButton(com.valratro.michael.mylibrary.R.string.label_ok, oclListener);
            builder.setCancelable(false);
            this.mAlertDialog = builder.show();
        }
    }


    /**
     * Determines if a specific view was the one clicked, based on the X/Y coordinates of the event
     *
     * @param x    Event's X
     * @param y    Event's Y
     * @param view View to be checked
     * @return True if the coordinates of the event correspond to the given view.
     */
    protected boolean isPointInsideView(float x, float y, View view) {
        // Compares raw screen coordinates with the view's on-screen rectangle, using strict bounds
        // so the edges count as outside. Example: a 200 x 50 view at (100, 300) accepts x between
        // 100 and 300 and y between 300 and 350, exclusive, so (100, 320) is outside.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // point is inside view bounds
        return ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight())));
    }

    /**
     * Dismissing a gated alert runs its dismiss listener, which reopens habilitado; the reference
     * is cleared so a second call does nothing.
     */
    public void hideCurrentDialog() {
        try {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Save current alert dialog
     *
     * @param alertDialog -
     */
    public void setCurrentDialog(AlertDialog alertDialog) {
        // Lets a dialog built elsewhere be closed later through hideCurrentDialog.
        this.mAlertDialog = alertDialog;
    }


    /**
     * Configures the scaling method for the different fields, depending on the current screen size
     */
    private void scaleForCurrentScreen() {

        GuiTools gTools = GuiTools.getCurrent();
        // The tools are set up with the window manager before any view is scaled.
        gTools.init(getWindowManager());

        gTools.scale(mHeaderLayout);

        gTools.scale(mTitleLayout);
        gTools.scale(mTitleLayout.findViewById(R.id.title_icon));
        gTools.scale(mTitleLayout.findViewById(R.id.title_text), true);
        gTools.scale(mSubTitle);

        gTools.scale(mBodyLayout);
    }


    /**
     * Returns the scroll view that holds the body of the screen.
     *
     * @return Scroll view object
     */
    private ScrollView getScrollView() {
        // Casts the body_layout view, the default body container, to ScrollView; a base layout
        // whose body container is another ViewGroup makes this cast throw.
        return (ScrollView) findViewById(R.id.body_layout);
    }

    /**
     * Scrolls the body to the top once the view has been laid out
     */
    protected void moverScroll() {
        // Posting defers the scroll until after the pending layout pass, so fullScroll sees the
        // final content height.
        getScrollView().post(new Runnable() {
            @Override
            public void run() {
                getScrollView().fullScroll(View.FOCUS_UP);
                Utils.writeLog("Mover scroll", getClass().getSimpleName(), Log.INFO, BaseGuiColapsing.this);
            }
        });
    }

    public void showInformationAlert(int messageId) {
        // The progress indicator is hidden even when messageId is invalid and no alert follows.
        ocultaIndicadorActividad();
        if (messageId > 0) {
            showInformationAlert(getString(messageId));
        }
    }

    public void showInformationAlert(String message) {
        // Empty messages stop here; the overloads further down make the same check again.
        if (message.length() > 0) {
            showInformationAlert(message, null);
        }
    }

    public void showInformationAlert(int messageId, DialogInterface.OnClickListener oclListener) {
        if (messageId > 0) {
            showInformationAlert(getString(messageId), oclListener);
        }
    }

    public void showInformationAlert(String message, DialogInterface.OnClickListener oclListener) {
        // Supplies the default label_information title.
        showInformationAlert(getString(R.string.label_information), message, oclListener);
    }

    public void showInformationAlert(int titulo, int message, DialogInterface.OnClickListener oclListener) {
        // Only message is checked, so titulo must be a valid string id or getString throws.
        if (message > 0) {
            showInformationAlert(getString(titulo), getString(message), oclListener);
        }
    }

    public void showInformationAlert(String titulo, String message, DialogInterface.OnClickListener oclListener) {
        // Supplies the default label_ok button text.
        showInformationAlert(titulo, message, getString(R.string.label_ok), oclListener);
    }

    public void showInformationAlertEspecial(String titulo, String codigo, String message, DialogInterface.OnClickListener oclListener) {
        showInformationAlertEspecial(titulo, codigo, message, getString(R.string.label_ok), oclListener);
    }


    public void showInformationAlert(int titulo, int message, int buttonText, DialogInterface.OnClickListener oclListener) {
        // As in the other int overloads, titulo and buttonText must be valid ids, since only
        // message is checked.
        if (message > 0) {
            showInformationAlert(getString(titulo), getString(message), getString(buttonText), oclListener);
        }
    }

    /**
     * The habilitado flag lets only one alert from this family open at a time. A call made while
     * it is false returns without showing anything. The flag is cleared only when a dialog is
     * shown, and its dismissal sets it again.
     */
    public void showInformationAlert(String titulo, String message, final String text, DialogInterface.OnClickListener oclListener) {
        if (habilitado == false)
            return;
        if (message.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titulo);
            builder.setIcon(R.drawable.ic_warning_white_36dp);
            builder.setMessage(message);
            // A null listener is replaced by one that dismisses the dialog. In both cases the
            // dismiss listener added below sets habilitado back to true.
            builder.setPositiveButton(text, oclListener != null ? oclListener : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancellable, so back or an outside touch can't close it; only the button can,
            // which keeps the gate closed until then.
            builder.setCancelable(false);
            // The dialog is created first so the dismiss listener can be attached before it is
            // shown.
            this.mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            this.mAlertDialog.show();
        }
    }



    /**
     * Same gate and button as showInformationAlert, with the message and code in a custom layout.
     */
    public void showInformationAlertEspecial(String titulo, String codigo, String message, final String text,
                                             DialogInterface.OnClickListener oclListener) {
        if (habilitado == false)
            return;
        if (message.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titulo);
            builder.setIcon(com.valratro.michael.mylibrary.R.drawable.ic_warning_white_36dp);
            // Inflated with a null root, because the dialog becomes the parent once setView runs.
            final View inflatedLayout = getLayoutInflater().inflate(R.layout.layout_alert_codigo_error, null);
            builder.setView(inflatedLayout)
                    .setPositiveButton(text, oclListener != null ? oclListener : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                    });
            // The description and code go into the custom layout's own text views instead of the
            // dialog's message area.
            TextView desError = (TextView) inflatedLayout.findViewById(R.id.descripcionError);
            TextView codError = (TextView) inflatedLayout.findViewById(R.id.codigoError);
            desError.setText(message);
            codError.setText(codigo);
            builder.setCancelable(false);
            this.mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            this.mAlertDialog.show();
        }
    }


    public void showYesNoAlert(String message, DialogInterface.OnClickListener oclListener, Boolean toca) {
        // Uses label_information as the title and the common yes and no labels, with the default
        // negative handler.
        showYesNoAlert(getString(R.string.label_information), message, getString(R.string.common_alert_yesno_positive_button), getString(R.string.common_alert_yesno_negative_button), oclListener, null, toca);
    }

    public void showYesNoAlertEspecialTitulo(String codigo, String message, DialogInterface.OnClickListener oclListener) {
        showYesNoAlertEspecial(getString(R.string.label_information), codigo, message, getString(R.string.common_alert_yesno_positive_button), getString(R.string.common_alert_yesno_negative_button), oclListener, null);
    }

    /**
     * Resolves to the string overload through the int chain, so each id must be valid.
     */
    public void showYesNoAlert(int message, DialogInterface.OnClickListener oclListener, Boolean toca) {
        showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, oclListener, null, toca);
    }

    public void showYesNoAlert(int message, DialogInterface.OnClickListener oclListener,final DialogInterface.OnClickListener listener, Boolean toca) {
        showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, oclListener, listener, toca);
    }

    public void showYesNoAlert(String title, String message, DialogInterface.OnClickListener oclListener, Boolean toca) {
        showYesNoAlert(title, message, getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), oclListener, null, toca);
    }

    /**
     * Uses an empty title; oclNlistener replaces the default negative handler when it is not null.
     */
    public void showYesNoAlert(String message, DialogInterface.OnClickListener oclPListener, DialogInterface.OnClickListener oclNlistener, Boolean toca) {
        showYesNoAlert("", message, getString(R.string.common_alert_yesno_positive_button), getString(R.string.common_alert_yesno_negative_button), oclPListener, oclNlistener, toca);
    }

    public void showYesNoAlertEspecialTitulo(String codigo, String message, DialogInterface.OnClickListener oclPListener, DialogInterface.OnClickListener oclNlistener) {
        // The especial variant always shows the code layout and is never cancellable.
        showYesNoAlertEspecial(getString(R.string.label_information), codigo, message,
                getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), oclPListener, oclNlistener);
    }

    public void showYesNoAlert(int titulo, int message, DialogInterface.OnClickListener oclListener, Boolean toca) {
        showYesNoAlert(titulo, message, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button,
                oclListener, null, toca);
    }

    public void showYesNoAlert(String titulo, String message, final String text, DialogInterface.OnClickListener oclListener, Boolean toca) {
        // Keeps the given positive label and adds the default negative label.
        showYesNoAlert(titulo, message, text, getString(R.string.common_alert_yesno_negative_button), oclListener, null, toca);
    }

    public void showYesNoAlert(int titulo, int message, final int text, DialogInterface.OnClickListener oclListener, Boolean toca) {
        showYesNoAlert(titulo, message, text, R.string.common_alert_yesno_negative_button, oclListener, null, toca);
    }

    public void showYesNoAlert(String titulo, String message, final String positiveButtonText, final String negativeButtonText, DialogInterface.OnClickListener oclListener, Boolean toca) {
        showYesNoAlert(titulo, message, positiveButtonText, negativeButtonText, oclListener, null, toca);
    }

    public void showYesNoAlert(int titulo, int message, final int positiveButtonTextId, final int negativeButtonTextId, DialogInterface.OnClickListener oclPListener, Boolean toca) {
        showYesNoAlert(titulo, message, positiveButtonTextId, negativeButtonTextId, oclPListener, null, toca);
    }

    public void showYesNoAlert(int titulo, int message, final int positiveButtonTextId, final int negativeButtonTextId, DialogInterface.OnClickListener oclPListener, DialogInterface.OnClickListener oclNlistener, Boolean toca) {
        // Each of the four ids is resolved here, so all must be valid string ids.
        showYesNoAlert(getString(titulo), getString(message), getString(positiveButtonTextId), getString(negativeButtonTextId), oclPListener, oclNlistener, toca);
    }

    public void showYesNoAlert(String titulo, String message, final String positiveButtonText, final String negativeButtonText, DialogInterface.OnClickListener oclListener, DialogInterface.OnClickListener oclNlistener, Boolean toca) {
        // Returns at once while another gated alert is open.
        if (habilitado == false)
            return;
        if (message.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titulo);
            builder.setIcon(R.drawable.ic_warning_white_36dp);
            builder.setMessage(message);
            // A null positive listener is allowed, since the button then just dismisses the
            // dialog.
            builder.setPositiveButton(positiveButtonText, oclListener);
            if (oclNlistener == null) {
                // The default negative handler reopens the gate and dismisses; the dismiss
                // listener would reopen it as well.
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(negativeButtonText, oclNlistener);
            }
            // toca chooses whether back or an outside touch may cancel; a cancel also dismisses,
            // so the gate reopens. A null toca throws when unboxed.
            builder.setCancelable(toca);
            this.mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            this.mAlertDialog.show();
        }
    }

    /**
     * Same gate and buttons as showYesNoAlert, with the message and code shown in the custom error
     * layout and cancelling always off.
     */
    public void showYesNoAlertEspecial(String titulo, String codigo, String message, final String positiveButtonText, final String negativeButtonText,
                                       DialogInterface.OnClickListener oclListener, DialogInterface.OnClickListener oclNlistener) {
        if (habilitado == false)
            return;
        if (message.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titulo);
            builder.setIcon(com.valratro.michael.mylibrary.R.drawable.ic_warning_white_36dp);
            final View inflatedLayout = getLayoutInflater().inflate(R.layout.layout_alert_codigo_error, null);
            builder.setView(inflatedLayout);
            builder.setPositiveButton(positiveButtonText, oclListener);
            if (oclNlistener == null) {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(negativeButtonText, oclNlistener);
            }
            TextView desError = (TextView) inflatedLayout.findViewById(R.id.descripcionError);
            TextView codError = (TextView) inflatedLayout.findViewById(R.id.codigoError);
            desError.setText(message);
            codError.setText(codigo);
            builder.setCancelable(false);
            this.mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            this.mAlertDialog.show();
        }
    }

    /**
     * Setting false blocks every gated alert until setHabilitado(true) is called, or until a gated
     * dialog that is already open is dismissed.
     */
    public void setHabilitado(boolean bool) {
        this.habilitado = bool;
    }

    public boolean isHabilitado() {
        return habilitado;
    }


    protected void showViewController(final Class<?> viewControllerClass) {
        // CLEAR_TOP with SINGLE_TOP: if the target is already in the task, the activities above it
        // finish and the existing instance gets the intent through onNewIntent instead of being
        // recreated.
        showViewController(viewControllerClass, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, false);
    }

    protected void showViewController(final Class<?> viewControllerClass, final int flags) {
        showViewController(viewControllerClass, flags, false);
    }

    protected void showViewController(final Class<?> viewControllerClass, final boolean back) {
        showViewController(viewControllerClass, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back);
    }

    protected void showViewController(final Class<?> viewControllerClass, final int flags, final boolean back) {
        showViewController(viewControllerClass, flags, back, null, null);
    }


    /**
     * Extras are added only when both arrays are non-null and the same length. Only String,
     * Integer, Boolean and Long values are copied; any other type is skipped without notice.
     * Example: keys {"id", "name"} with {5, "a"} put an int extra id = 5 and a String extra name =
     * "a". Flags of 0 leave the intent's flags untouched.
     */
    protected void showViewController(final Class<?> viewControllerClass, final int flags, final boolean back, String[] extrasKeys, Object[] extrasObj) {
        Intent intent = new Intent(this, viewControllerClass);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        if (extrasKeys != null && extrasObj != null && extrasObj.length == extrasKeys.length) {
            final int extraslen = extrasObj.length;
            for (int i = 0; i < extraslen; i++) {
                if (extrasObj[i] instanceof String)
                    intent.putExtra(extrasKeys[i], (String) extrasObj[i]);
                else if (extrasObj[i] instanceof Integer)
                    intent.putExtra(extrasKeys[i], (int) extrasObj[i]);
                else if (extrasObj[i] instanceof Boolean)
                    intent.putExtra(extrasKeys[i], (boolean) extrasObj[i]);
                else if (extrasObj[i] instanceof Long)
                    intent.putExtra(extrasKeys[i], (long) extrasObj[i]);
            }
        }
        startActivity(intent);
        // The animation is chosen right after startActivity; back plays the reverse pair.
        if (back) {
            overrideScreenBackTransition();
        } else {
            overrideScreenForwardTransition();
        }
    }


    /**
     * Plays the back enter and leave animations through the reflected method; each failure is
     * logged at debug level and not rethrown.
     */
    public void overrideScreenBackTransition() {
        if (methodOverridePendingTransition != null) {
            try {
                methodOverridePendingTransition.invoke(this, R.anim.screen_enter_back, R.anim.screen_leave_back);
            } catch (NullPointerException e) {
                Log.d(TAG, "Receiver was null");
            } catch (IllegalAccessException e) {
                Log.d(TAG, "Method not accesible");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Incorrect arguments");
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps an exception thrown inside
                // overridePendingTransition itself.
                Log.d(TAG, "Invocation exception: " + e.toString());
            }
        }
    }

    /**
     * Plays the forward pair and sends any reflection failure to Utils.writeLog at error level.
     */
    public void overrideScreenForwardTransition() {
        if (methodOverridePendingTransition != null) {
            try {
                methodOverridePendingTransition.invoke(this, R.anim.screen_enter, R.anim.screen_leave);
            } catch (NullPointerException e) {
                Utils.writeLog("BaseGui :: overrideScreenForwardTransition", e.getMessage(), Log.ERROR, this);
            } catch (IllegalAccessException e) {
                Utils.writeLog("BaseGui :: overrideScreenForwardTransition", e.getMessage(), Log.ERROR, this);
            } catch (IllegalArgumentException e) {
                Utils.writeLog("BaseGui :: overrideScreenForwardTransition", e.getMessage(), Log.ERROR, this);
            } catch (InvocationTargetException e) {
                Utils.writeLog("BaseGui :: overrideScreenForwardTransition", e.getMessage(), Log.ERROR, this);
            }
        }
    }

    /**
     * The transition is chosen right after the launch, as in showViewController.
     */
    public void startActivityForResult(Intent intent, int code, Boolean revers) {
        // A null revers throws when unboxed, after the activity has already been started.
        startActivityForResult(intent, code);
        if (revers) {
            overrideScreenBackTransition();
        } else {
            overrideScreenForwardTransition();
        }
    }

    protected void changeBackgroundLayout(int idLayout, int idBackground) {
        // The view must be a LinearLayout, or the cast throws.
        LinearLayout changeBackground = (LinearLayout) findViewById(idLayout);
        changeBackground.setBackgroundResource(idBackground);
    }


    /**
     * On KitKat and later the status bar is made translucent, and a view of status bar height in
     * the given colour is added over the top of the decor view to show through it. Each call adds
     * another view, and the height comes from this activity's resources even when another activity
     * is passed.
     */
    public void setTaskBarColored(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            View statusBarView = new View(activity);
            // FrameLayout parameters are used because the decor view is a FrameLayout.
            statusBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            statusBarView.getLayoutParams().height = statusBarHeight;
            ((ViewGroup) window.getDecorView()).addView(statusBarView);
            statusBarView.setBackgroundColor(color);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is looked up by name; getIdentifier returns 0 when it is missing, and
        // the result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Checks only, without asking for anything: true when every entry in permisos is granted, and
     * also true for an empty list.
     */
    protected Boolean tieneTodosLosPermisos() {
        List<String> permissionsNeeded = new ArrayList<>();
        for (String p : permisos) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }
        return permissionsNeeded.isEmpty();
    }


    protected Boolean getpermission() {
        // Runtime permissions exist only above Lollipop MR1. There, only the missing permissions
        // are requested and false is returned, with the answer arriving in
        // onRequestPermissionsResult. When nothing is missing, or on older platforms,
        // permisionGranted runs at once and true is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionsNeeded = new ArrayList<>();

            for (String p : permisos) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(p);
                }
            }
            if (!permissionsNeeded.isEmpty()) {
                // 1234 is the request code that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1234);
                return false;
            }
            permisionGranted();
        } else {
            permisionGranted();
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Logged at ASSERT level so it shows up whatever the log filter.
        Utils.writeLog("Permission callback called-------", TAG, Log.ASSERT, this);
        if (requestCode == 1234) {

            // Empty results, as delivered when the request is interrupted, are ignored, and then
            // neither hook runs.
            if (grantResults.length > 0) {
                Boolean bPermiso = true;
                // A single denial is enough to fail the whole request; the platform gives
                // grantResults the same length as permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        bPermiso = false;
                    }
                }
                if (!bPermiso) {
                    // The message lists every permission in this request. OK calls getpermission
                    // again, which asks only for those still missing, while Salir calls
                    // notPermission.
                    showDialogOK("Acepta otorgar permisos para que la App pueda funcionar Correctamente:" + Arrays.toString(permissions),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            getpermission();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            notPermission();
                                            break;
                                    }
                                }
                            });
                } else {
                    permisionGranted();
                    Log.d("BaseGuiColapsing", Arrays.toString(permisos.toArray()) + " permission granted");
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // Not stored in mAlertDialog and not gated by habilitado. The builder is cancellable by
        // default, so back closes it without calling either hook. Both buttons share one listener,
        // which tells them apart by which.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Salir", okListener)
                .create()
                .show();
    }


    /**
     * Hook for subclasses, called when the user leaves the permission prompt with Salir; empty
     * here.
     */
    public void notPermission() {
    }
    /**
     * Hook for subclasses, called once every permission in permisos is granted; empty here.
     */
    public void permisionGranted() {
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE so that the first callback with offset 0 reports EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    /**
     * Final, so subclasses react through onStateChanged. Offset 0 is EXPANDED, an absolute offset
     * at or beyond the total scroll range is COLLAPSED, and anything between is IDLE. Example:
     * with a range of 300, -150 gives IDLE and -300 gives COLLAPSED. The callback fires only when
     * the state changes, so scrolling through the middle reports IDLE once.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;

        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }


    /**
     * Called when the app bar changes state; subclasses may override it.
     */
    public void onStateChanged(AppBarLayout appBarLayout, State state) {
        // The base version does nothing in every state.
        if (state.equals(State.COLLAPSED)) {
        } else if (state.equals(State.EXPANDED)) {
        } else {
        }
    }
}
