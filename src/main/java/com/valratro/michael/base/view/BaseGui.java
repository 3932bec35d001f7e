/*
 * An abstract base activity that builds a shared screen frame and gives subclasses helpers for
 * alerts, progress indicators, navigation and the soft keyboard. The frame has a header, a title
 * bar, a divider and a body that is inflated from a layout the caller passes in, plus a side
 * drawer whose header and options come from Contenedor. Subclasses must call one of the onCreate
 * overloads first, because every other helper relies on the layout fields it fills in. Most alert
 * helpers share the habilitado flag: showing an alert clears it, the dialog's dismiss listener
 * sets it back, and calls made while it is false are dropped. Navigation helpers start an activity
 * and then apply an enter/leave animation through a reflected overridePendingTransition that is
 * looked up once per class load.
 */
package com.valratro.michael.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valratro.michael.base.adapters.ListAdapter;
import com.valratro.michael.base.navigation.Contenedor;
import com.valratro.michael.base.navigation.HeaderMolel;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.mylibrary.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseGui extends AppCompatActivity implements android.view.KeyEvent.Callback {
    /**
     * Each constructor call overwrites this field, so getInstance returns the most recently
     * constructed subclass object, which is not necessarily the one on screen.
     */
    private static BaseGui instance;


    public BaseGui() {
        instance = this;
    }

    public static BaseGui getInstance() {
        return instance;
    }

    /**
     * Bit mask built from SHOW_HEADER and SHOW_TITLE. It is stored by onCreate and read again by
     * every setTitle call.
     */
    private int activityParameters;
    private static Method methodOverridePendingTransition;
    private ViewGroup mBodyLayout;
    private LinearLayout mHeaderLayout;
    private LinearLayout mTitleLayout;
    private ImageView mTitleDivider;
    private AlertDialog mAlertDialog;
    /**
     * Holds the SystemClock.elapsedRealtime value of the last ACTION_DOWN, so that ACTION_UP can
     * tell whether the touch was a short tap.
     */
    private long touchDownTime;
    protected ProgressDialog mProgressDialog;
    protected boolean mShowingDialogPopup = false;
    private static final String TAG = "BaseGui";
    /**
     * Static, so it is shared by every BaseGui instance. onStart resets it to null on each start,
     * and dispatchTouchEvent reads it through getFields.
     */
    protected static EditText[] sFields;
    protected boolean habilitado = true;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    /**
     * The view currently attached as the drawer list header. updateDrawerHeader removes it before
     * adding a fresh one, so repeated updates keep a single header.
     */
    View headerDrawer;

    static {
        // Looks up overridePendingTransition(enter, exit) once per class load. If there is no such
        // public method the field stays null, and both transition helpers then do nothing.
        Method[] methods = Activity.class.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals("overridePendingTransition")
                    && methods[i].getParameterTypes().length == 2) {
                methodOverridePendingTransition = methods[i];
                break;
            }
        }
    }

    /**
     * The flags are separate bits (2 and 4) so callers can OR them together. For example,
     * SHOW_HEADER | SHOW_TITLE is 6, and each test below masks out one bit.
     */
    public static final int SHOW_HEADER = 1 << 1;
    public static final int SHOW_TITLE = 1 << 2;

    /**
     * Uses the library's own base layout and its header, title, divider and body ids. Only the
     * body layout differs per screen.
     */
    public void onCreate(final Bundle savedInstanceState, final int activityParameters, final int bodyLayout) {
        onCreate(savedInstanceState, activityParameters, bodyLayout, R.layout.layout_base_activity, R.id.header_layout,
                R.id.title_layout, R.id.title_divider, R.id.body_layout);
    }

    public void onCreate(final Bundle savedInstanceState, final int activityParameters, final int bodyLayout,
                         final int layoutId, final int headerLayoutId, final int titleLayoutId, final int titleDividerId,
                         final int bodyLayoutId) {
        // super.onCreate runs first. requestWindowFeature must come before setContentView, because
        // the framework rejects feature requests once content has been added.
        super.onCreate(savedInstanceState);

        // Keyboard options
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The mask is stored before the visibility checks below and before setTitle reads it
        // later.
        this.activityParameters = activityParameters;
        setContentView(layoutId);

        // Get the layouts
        mHeaderLayout = (LinearLayout) findViewById(headerLayoutId);
        mTitleLayout = (LinearLayout) findViewById(titleLayoutId);
        mTitleDivider = (ImageView) findViewById(titleDividerId);
        mBodyLayout = (ViewGroup) findViewById(bodyLayoutId);

        // Show or hide the layouts according to the activity parameters
        mHeaderLayout.setVisibility((this.activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE
                : View.GONE);
        mTitleLayout.setVisibility((this.activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE : View.GONE);
        mTitleDivider
                .setVisibility((this.activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE : View.GONE);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the body layout's views become children of mBodyLayout
        // inside the shared frame.
        inflater.inflate(bodyLayout, mBodyLayout, true);

        /** codig para Sidebar**/
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layoutParen);
        mDrawerList = (ListView) findViewById(R.id.listDrawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The header is added before the adapter is set, the order that ListView has required on
        // older platform versions.
        updateDrawerHeader();
            ListAdapter adapter = new ListAdapter(this, R.layout.list_row_base_ham, Contenedor.getInstance()
                    .getListOptionsDrawer());
        mDrawerList.setAdapter(adapter);

    }

    /**
     * Metodo para ocultar o mostra el menu de Opciones del Drawer
     *
     * @param opt
     */
    protected void ocultaMuestraNavigationDrawer(Boolean opt) {
        // true unlocks the drawer so the user can open it by swiping. false locks it closed, which
        // also closes it if it is open. Because the parameter is a boxed Boolean, passing null
        // throws when it is unboxed.
        if (opt) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected void updateDrawerOptions() {
        // Builds a new adapter from the option list Contenedor holds right now. Call this after
        // that list changes, because the existing adapter is not told about the change.
        ListAdapter adapter = new ListAdapter(this, R.layout.list_row_base_ham, Contenedor.getInstance()
                .getListOptionsDrawer());
        mDrawerList.setAdapter(adapter);
    }

    protected void setDrawerClickListener(AdapterView.OnItemClickListener clickListener) {
        mDrawerList.setOnItemClickListener(clickListener);
    }

    protected void updateDrawerHeader() {
        // When Contenedor has no header model, this method does nothing and any header already
        // shown stays in place.
        HeaderMolel header = Contenedor.getInstance().getModelHeader();
        if (header != null) {
            mDrawerList.removeHeaderView(headerDrawer);
            // The header is inflated with no parent, and each call replaces the view held in
            // headerDrawer.
            headerDrawer = getLayoutInflater().inflate(R.layout.header_drawer, null);
            mDrawerList.addHeaderView(headerDrawer);

            ImageView bgdrawerheader = (ImageView) headerDrawer.findViewById(R.id.bgdrawerheader);
            // The background image and its alpha, the title text's color, content and size, and
            // the button's icon and style all come from the header model's getters.
            bgdrawerheader.setBackgroundResource(header.getResourceImageBack());
            bgdrawerheader.setAlpha(header.getResourceAlpaImageBack());

            TextView txdtitledrawerheader = (TextView) headerDrawer.findViewById(R.id.titledrawerheader);
            txdtitledrawerheader.setTextColor(header.getResourceColorText());
            txdtitledrawerheader.setText(header.getResourceStringText());
            txdtitledrawerheader.setTextSize(header.getResourceSizeText());

            ImageButton btn = (ImageButton) headerDrawer.findViewById(R.id.btndrawerheader);
            btn.setImageResource(header.getResourceBtnSrc());
            btn.setBackgroundResource(header.getResourceBtnStyle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fields registered by a previous screen are dropped on every start, so getFields returns
        // null until something sets sFields again.
        sFields = null;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void setTitle(final int titleId, final int iconId) {
        // Uses azul_fondo as the default title text color.
        setTitle(titleId, iconId, R.color.azul_fondo);
    }

    public void setTitle(final int titleId, final int iconId, final int color) {
        // Without the SHOW_TITLE bit, the title and divider are hidden and the arguments are
        // ignored. An id of 0 or less leaves the current icon or text unchanged; for example,
        // setTitle(0, icon) changes only the icon.
        if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
            mTitleLayout.setVisibility(View.VISIBLE);

            ImageView titleIcon = (ImageView) mTitleLayout.findViewById(R.id.title_icon);

            if (iconId > 0) {
                titleIcon.setImageDrawable(getResources().getDrawable(iconId));
            }

            if (titleId > 0) {
                String title = getString(titleId);

                TextView titleText = (TextView) mTitleLayout.findViewById(R.id.title_text);
                titleText.setTextColor(getResources().getColor(color));
                titleText.setText(title);
            }

            mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
        }
    }

    public void setTitle(final String titleString, final int iconId, final int color) {
        if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
            mTitleLayout.setVisibility(View.VISIBLE);

            ImageView titleIcon = (ImageView) mTitleLayout.findViewById(R.id.title_icon);

            if (iconId > 0) {
                titleIcon.setImageDrawable(getResources().getDrawable(iconId));
            }

            // An empty string leaves the previous title text unchanged. A null string throws when
            // length() is called on it.
            if (titleString.length() > 0) {
                TextView titleText = (TextView) mTitleLayout.findViewById(R.id.title_text);
                titleText.setTextColor(getResources().getColor(color));
                titleText.setText(titleString);
            }

            mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press counts as user interaction. Back is handled here by goBack and reported
        // as consumed, while any other key goes to the default handling.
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
        // Logs each interaction at DEBUG level, tagged with the concrete subclass name, and then
        // runs the framework's own handling.
        Utils.writeLog("User Interacted", getClass().getSimpleName(), Log.DEBUG, this);
        super.onUserInteraction();
    }

    // Activities with multiple fields that require to show soft keyboard
    // need to override EditText on activity's onCreate(), like sFields[]
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap is a touch whose up event comes 150 ms or less after its down event. For example,
        // down at 1000 ms and up at 1120 ms gives 120 and counts as a tap, while up at 1200 ms
        // gives 200 and does nothing. The event is always passed on to super so child views still
        // receive it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = SystemClock.elapsedRealtime();

                break;
            }

            case MotionEvent.ACTION_UP: {
                if ((SystemClock.elapsedRealtime() - touchDownTime) <= 150) {
                    EditText[] fields = getFields();
                    if (fields != null && fields.length > 0) {
                        boolean hide = true;

                        for (EditText field : fields) {
                            // Raw coordinates are in screen space, matching getLocationOnScreen in
                            // isPointInsideView. A tap inside any registered field keeps the
                            // keyboard open.
                            if (isPointInsideView(ev.getRawX(), ev.getRawY(), field)) {
                                hide = false;

                                break;
                            }
                        }

                        if (hide) {
                            hideSoftKeyboard();
                        }
                    } else {
                        // With no fields registered, any short tap anywhere hides the keyboard.
                        hideSoftKeyboard();
                    }
                }

                break;
            }

            default: {
                // Do nothing

                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    protected EditText[] getFields() {
        // Subclasses can override this to supply their own fields instead of using the shared
        // static array.
        return sFields;
    }

    protected String getText(EditText edit) {
        // Returns the trimmed text, or an empty string when the EditText is null.
        return edit != null ? edit.getText().toString().trim() : "";
    }

    public float getHeaderHeight() {
        // measure(0, 0) is an UNSPECIFIED measure spec, so each view reports the height it wants
        // rather than its laid-out height. The sum does not depend on the views' visibility.
        mHeaderLayout.measure(0, 0);
        mTitleLayout.measure(0, 0);
        mTitleDivider.measure(0, 0);

        return mHeaderLayout.getMeasuredHeight() + mTitleLayout.getMeasuredHeight()
                + mTitleDivider.getMeasuredHeight();
    }

    public float getBodyHeight() {
        // Uses the same unspecified measure as getHeaderHeight, so the result is the body's wanted
        // height, not the space it has on screen.
        mBodyLayout.measure(0, 0);

        return mBodyLayout.getMeasuredHeight();
    }

    protected final void setBodyLayout(final int resId) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, the two-argument inflate attaches the new views to mBodyLayout.
        // They are added next to the existing body content rather than replacing it.
        inflater.inflate(resId, mBodyLayout);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token is taken from the focused view, so nothing happens when no view has
        // focus.
        View view = getCurrentFocus();

        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void goBack() {

        // Order matters here. The keyboard is hidden while the window still has focus, finish is
        // requested next, and the back animation is set right after finish so it applies to this
        // exit.
        Utils.writeLog("goBack", getClass().getSimpleName(), Log.DEBUG, this);

        hideSoftKeyboard();
        finish();

        overrideScreenBackTransition();
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs first, and goBack then logs, hides the keyboard and
        // sets the back animation.
        super.onBackPressed();
        goBack();
    }

    public void showErrorMessage(final int messageId) {
        // An id of 0 or less shows nothing.
        if (messageId > 0) {
            showErrorMessage(getString(messageId), null);
        }
    }

    public void showErrorMessage(final String message) {
        showErrorMessage(message, null);
    }

    /*Indicador Muestra*/

    /**
     * Muestra un indicadro de progreso
     *
     * @param title title
     * @param text  msj
     */
    public void muestraIndicadorActividad(String title, String text) {
        // Any previous indicator is dismissed before the new one is shown, so only one is visible
        // at a time.
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        // The indicator is indeterminate and not cancelable, so it stays open until
        // ocultaIndicadorActividad is called.
        mProgressDialog = ProgressDialog.show(this, title, text, true);
        mProgressDialog.setCancelable(false);
    }

    public void muestraIndicadorActividad(String msj) {
        muestraIndicadorActividad("", msj);
    }

    public void muestraIndicadorActividad() {
        muestraIndicadorActividad("", "");
    }

    /**
     * Método utilizado para ocultar el indicador de progreso
     */
    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null) {
            // The reference is kept after dismissal, so later calls dismiss the same dialog again.
            mProgressDialog.dismiss();
        }
    }

    public void showErrorMessage(final String messageBody,
                                 final DialogInterface.OnClickListener listener) {
        // This alert does not check or change habilitado: any non-empty message is shown, even
        // while a gated alert is open. Because it is not cancelable, only the OK button closes it.
        // mAlertDialog is repointed without dismissing the dialog it held before.
        if (messageBody.length() > 0) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

            alertBuilder.setTitle(R.string.label_error);
            alertBuilder.setIcon(R.drawable.ic_error_white_36dp);
            alertBuilder.setMessage(messageBody);
            alertBuilder.setPositiveButton(R.string.label_ok, listener);
            alertBuilder.setCancelable(false);

            mAlertDialog = alertBuilder.show();
        }
    }

    private boolean isPointInsideView(float x, float y, View view) {
        // Both edges are excluded. For example, a view at (100, 200) that is 50 by 40 contains
        // only the points with x strictly between 100 and 150 and y strictly between 200 and 240.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // Point is inside the view
        return ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight())));
    }

    public void hideCurrentDialog() {
        // Any exception thrown by dismiss is ignored, and in that case mAlertDialog keeps its
        // reference.
        try {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception ex) {

        }
    }

    public void setCurrentDialog(AlertDialog newDialog) {
        // Registers a dialog built elsewhere, so that hideCurrentDialog can dismiss it later.
        mAlertDialog = newDialog;
    }

    /**
     * Make screen elements dimensions and font sizes suitable for current screen size
     */
    private void scaleForCurrentScreen() {
        GuiTools gui = GuiTools.getCurrent();
        // GuiTools is initialised with the window manager before any view is scaled. The title
        // text alone is scaled with the extra true argument.
        gui.init(getWindowManager());

        // Base layouts
        gui.scale(mHeaderLayout);
        gui.scale(mTitleLayout);
        // Title layout
        gui.scale(mTitleLayout.findViewById(R.id.title_icon));
        gui.scale(mTitleLayout.findViewById(R.id.title_text), true);
        gui.scale(mTitleDivider);
        gui.scale(mBodyLayout);
    }

    private ScrollView getScrollView() {
        // This cast requires the base layout's body_layout to be a ScrollView. Any other view type
        // throws ClassCastException here.
        return (ScrollView) findViewById(R.id.body_layout);
    }

    /**
     * Scrolls the body back to the top.
     */
    protected void moverScroll() {
        // Posting defers the scroll until after pending layout, so fullScroll works on the body's
        // final content height.
        getScrollView().post(new Runnable() {
            @Override
            public void run() {
                getScrollView().fullScroll(ScrollView.FOCUS_UP);
                Utils.writeLog("Mover scroll", getClass().getSimpleName(), Log.INFO, BaseGui.this);
            }
        });
    }

    public void showInformationAlert(final int messageId) {
        // Only this overload hides the progress indicator first, and it does so even when the id
        // is 0 or less and no alert follows.
        ocultaIndicadorActividad();
        if (messageId > 0) {
            showInformationAlert(getString(messageId));
        }
    }

    public void showInformationAlert(final String messageBody) {
        // An empty message shows nothing. A null message throws when length() is called on it.
        if (messageBody.length() > 0) {
            showInformationAlert(messageBody, null);
        }
    }

    public void showInformationAlert(final int messageId, final DialogInterface.OnClickListener positiveListener) {
        if (messageId > 0) {
            showInformationAlert(getString(messageId), positiveListener);
        }
    }

    public void showInformationAlert(final String messageBody, final DialogInterface.OnClickListener positiveListener) {
        // Uses label_information as the default title. Every information overload ends in the
        // four-argument String version below, which applies the habilitado gate.
        showInformationAlert(getString(R.string.label_information), messageBody, positiveListener);
    }

    public void showInformationAlert(int titleID, final int messageId,
                                     final DialogInterface.OnClickListener positiveListener) {
        if (messageId > 0) {
            showInformationAlert(getString(titleID), getString(messageId), positiveListener);
        }
    }

    public void showInformationAlert(String titleID, final String messageId,
                                     final DialogInterface.OnClickListener positiveListener) {
        showInformationAlert(titleID, messageId, getString(R.string.label_ok), positiveListener);
    }

    public void showInformationAlertEspecial(String titleID, final String codigoAlerta, String messageId,
                                             final DialogInterface.OnClickListener positiveListener) {
        showInformationAlertEspecial(titleID, codigoAlerta, messageId, getString(R.string.label_ok), positiveListener);
    }

    public void showInformationAlert(final int titleId, int messageId, int resId,
                                     final DialogInterface.OnClickListener positiveListener) {
        if (messageId > 0) {
            showInformationAlert(getString(titleId), getString(messageId), getString(resId), positiveListener);
        }
    }

    /**
     * habilitado lets only one gated alert be shown at a time. It is cleared when a dialog is
     * shown and set back to true only on dismiss. While it is false, new calls are silently
     * dropped.
     */
    public void showInformationAlert(final String title, final String messageBody, final String positiveText, final DialogInterface.OnClickListener positiveListener) {
        // The gate is closed only when a dialog is really going to be shown; an empty message
        // leaves it open. With no listener, OK just dismisses the dialog, and the dismiss listener
        // reopens the gate whichever button path was taken.
        if (habilitado) {
            if (messageBody.length() > 0) {
                habilitado = false;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setTitle(title);
                alertBuilder.setIcon(R.drawable.ic_warning_white_36dp);
                alertBuilder.setMessage(messageBody);
                alertBuilder.setPositiveButton(positiveText, positiveListener == null ? new DialogInterface.OnClickListener() {
                    // Default click listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : positiveListener);
                alertBuilder.setCancelable(false);
                mAlertDialog = alertBuilder.create();
                // The dismiss listener is attached to the created dialog before show, so the gate
                // reopens however the dialog closes.
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        habilitado = true;
                    }
                });
                mAlertDialog.show();
            }
        }
    }

    /**
     * Same gating and button as showInformationAlert, with the message and code in a custom layout.
     */
    public void showInformationAlertEspecial(final String title, final String codigoAlerta, final String messageBody, final String positiveText, final DialogInterface.OnClickListener positiveListener) {
        if (habilitado) {
            if (messageBody.length() > 0) {
                habilitado = false;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setTitle(title);
                alertBuilder.setIcon(R.drawable.ic_warning_white_36dp);
                // The custom view is inflated with no parent. Its texts are filled after setView,
                // which still works because the builder holds this same view object.
                View view = getLayoutInflater().inflate(R.layout.layout_alert_codigo_error, null);
                alertBuilder.setView(view).setPositiveButton(positiveText, positiveListener == null ? new DialogInterface.OnClickListener() {
                    // Default click listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : positiveListener);

                TextView descripcion = (TextView) view.findViewById(R.id.descripcionError);
                TextView codigo = (TextView) view.findViewById(R.id.codigoError);

                descripcion.setText(messageBody);
                // The code goes into codigoError and the message into descripcionError, replacing
                // the standard message area.
                codigo.setText(codigoAlerta);


                alertBuilder.setCancelable(false);

                mAlertDialog = alertBuilder.create();
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        habilitado = true;
                    }
                });
                mAlertDialog.show();
            }
        }
    }

    public void showYesNoAlert(final String messageBody, final DialogInterface.OnClickListener positiveListener,
                               Boolean optCancelar) {
        // optCancelar is passed all the way through to setCancelable in the seven-argument String
        // version. Each showYesNoAlert overload fills in defaults (information title, yes/no
        // labels, null listeners) and ends there.
        showYesNoAlert(getString(R.string.label_information), messageBody,
                getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), positiveListener, null, optCancelar);
    }

    public void showYesNoAlertEspecialTitulo(final String codigoError, final String descripcionError, final
    DialogInterface.OnClickListener positiveListener) {
        // Both Especial variants go to showYesNoAlertEspecial, which is never cancelable and has
        // no cancel flag.
        showYesNoAlertEspecial(getString(R.string.label_information), codigoError, descripcionError,
                getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), positiveListener, null);
    }

    public void showYesNoAlert(final int messageId, final DialogInterface.OnClickListener positiveListener,
                               Boolean optCancelar) {
        showYesNoAlert(R.string.label_information, messageId, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, positiveListener, null,
                optCancelar);
    }

    public void showYesNoAlert(final int messageId, final DialogInterface.OnClickListener positiveListener,
                               DialogInterface.OnClickListener onClickListener, Boolean optcancel) {
        showYesNoAlert(R.string.label_information, messageId, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, positiveListener, onClickListener, optcancel);
    }

    public void showYesNoAlert(final String title, final String messageBody,
                               final DialogInterface.OnClickListener positiveListener, Boolean optCancel) {
        showYesNoAlert(title, messageBody, getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), positiveListener, null,
                optCancel);
    }

    public void showYesNoAlert(String messageBody, final DialogInterface.OnClickListener positiveListener,
                               DialogInterface.OnClickListener negativeListener, Boolean optCancel) {
        // This overload passes an empty title, so the dialog shows no title text.
        showYesNoAlert("", messageBody, getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), positiveListener, negativeListener,
                optCancel);
    }

    public void showYesNoAlertEspecialTitulo(String codigoError, final String descripcionError,
                                             final DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        showYesNoAlertEspecial(getString(R.string.label_information), codigoError, descripcionError,
                getString(R.string.common_alert_yesno_positive_button),
                getString(R.string.common_alert_yesno_negative_button), positiveListener, negativeListener);
    }

    public void showYesNoAlert(final int titleId, final int messageId,
                               final DialogInterface.OnClickListener positiveListener, Boolean resCode) {
        showYesNoAlert(titleId, messageId, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, positiveListener, null, resCode);
    }

    public void showYesNoAlert(final String title, final String messageBody, final String positiveText,
                               final DialogInterface.OnClickListener positiveListener, Boolean resPos) {
        showYesNoAlert(title, messageBody, positiveText, getString(R.string.common_alert_yesno_negative_button),
                positiveListener, null, resPos);
    }

    public void showYesNoAlert(int id, int message, int posLabel,
                               final DialogInterface.OnClickListener positiveListener,
                               Boolean respNeg) {
        showYesNoAlert(id, message, posLabel, R.string.common_alert_yesno_negative_button,
                positiveListener, null, respNeg);
    }

    public void showYesNoAlert(String title, String message,
                               String positiveLabel, String negativeLabel, DialogInterface.OnClickListener positive,
                               Boolean resNeg) {
        showYesNoAlert(title, message, positiveLabel, negativeLabel, positive, null, resNeg);
    }


    public void showYesNoAlert(final int titleId, final int messageId, final int positiveLabel,
                               final int negativeLabel,
                               final DialogInterface.OnClickListener positiveListener,
                               final DialogInterface.OnClickListener negativeListener, Boolean resNeg) {
        showYesNoAlert(getString(titleId), getString(messageId), getString(positiveLabel),
                getString(negativeLabel), positiveListener, negativeListener, resNeg);
    }

    public void showYesNoAlert(final String title, final String messageBody, String positiveText,
                               final String negativeText, final DialogInterface.OnClickListener positiveListener,
                               final DialogInterface.OnClickListener negativeListener, Boolean resCode) {
        // Positive and negative paths both end in dismissal, and the dismiss listener reopens the
        // gate. When resCode is true, Back also cancels and dismisses the dialog. A null resCode
        // throws when it is unboxed in setCancelable.
        if (habilitado) {
            if (messageBody.length() > 0) {
                habilitado = false;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setTitle(title);
                alertBuilder.setIcon(R.drawable.ic_warning_white_36dp);
                alertBuilder.setMessage(messageBody);
                alertBuilder.setPositiveButton(positiveText, positiveListener);

                if (negativeListener == null) {
                    // The default negative action reopens the gate and dismisses the dialog. A
                    // listener the caller supplies is used as it is.
                    alertBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        // Default click listener
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            habilitado = true;
                            dialog.dismiss();
                        }
                    });
                } else {
                    alertBuilder.setNegativeButton(negativeText, negativeListener);
                }

                alertBuilder.setCancelable(resCode);

                mAlertDialog = alertBuilder.create();
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        habilitado = true;
                    }
                });
                mAlertDialog.show();
            }
        }
    }

    public void showYesNoAlertEspecial(final String title, final String nErr, final String messageBody, String positiveText,
                                       final String negativeText, final DialogInterface.OnClickListener positiveListener,
                                       final DialogInterface.OnClickListener negativeListener) {
        // Same gating and button handling as showYesNoAlert, with the message and code shown in
        // the custom error layout.
        if (habilitado) {
            if (messageBody.length() > 0) {
                habilitado = false;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setTitle(title);
                alertBuilder.setIcon(R.drawable.ic_warning_white_36dp);
                View view = getLayoutInflater().inflate(R.layout.layout_alert_codigo_error, null);
                alertBuilder.setView(view);

                alertBuilder.setPositiveButton(positiveText, positiveListener);

                if (negativeListener == null) {
                    alertBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        // Default click listener
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            habilitado = true;
                            dialog.dismiss();
                        }
                    });
                } else {
                    alertBuilder.setNegativeButton(negativeText, negativeListener);
                }

                TextView descripcion = (TextView) view.findViewById(R.id.descripcionError);
                TextView codigo = (TextView) view.findViewById(R.id.codigoError);

                descripcion.setText(messageBody);
                codigo.setText(nErr);

                // Always non-cancelable, so only one of the two buttons closes this alert.
                alertBuilder.setCancelable(false);

                mAlertDialog = alertBuilder.create();
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        habilitado = true;
                    }
                });
                mAlertDialog.show();
            }
        }
    }

    /**
     * Manual override of the alert gate.
     */
    public void setHabilitado(boolean nuevo) {
        // Setting false blocks every gated alert until something sets it back to true. Setting
        // true while a gated alert is open lets a second one appear on top.
        habilitado = nuevo;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    protected void showViewController(final Class<?> controllerId) {
        // The default flags reuse an existing instance of the target activity already in the task,
        // clearing the activities above it, instead of creating a new one.
        showViewController(controllerId, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, false);
    }

    protected void showViewController(final Class<?> controllerId, final int flags) {
        showViewController(controllerId, flags, false);
    }

    protected void showViewController(final Class<?> controllerId, final boolean ifManual) {
        showViewController(controllerId, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, ifManual);
    }

    protected void showViewController(final Class<?> controllerId, final int flags, final boolean ifManual) {
        showViewController(controllerId, flags, ifManual, null, null);
    }


    protected void showViewController(final Class<?> controllerId, final int flags, final boolean ifManual, String[] datakey, Object[] data) {
        // A flags value of 0 leaves the intent's default flags unchanged.
        Intent intent = new Intent(this, controllerId);
        if (flags != 0)
            intent.setFlags(flags);

        // Extras are added only when both arrays are non-null and the same length. Entries whose
        // value is not a String, Integer, Boolean or Long, including null, are skipped. For
        // example, keys {"id","modo"} with values {5, true} add an int 5 and a boolean true.
        if (data != null && datakey != null && data.length == datakey.length) {
            int size = data.length;

            for (int i = 0; i < size; i++) {
                if (data[i] instanceof String) {
                    intent.putExtra(datakey[i], (String) data[i]);
                } else if (data[i] instanceof Integer) {
                    intent.putExtra(datakey[i], ((Integer) data[i]).intValue());
                } else if (data[i] instanceof Boolean) {
                    intent.putExtra(datakey[i], ((Boolean) data[i]).booleanValue());
                } else if (data[i] instanceof Long) {
                    intent.putExtra(datakey[i], ((Long) data[i]).longValue());
                }
            }
        }

        startActivity(intent);
        // ifManual selects the back animation, so opening a screen can be shown as going back.
        // Otherwise the forward animation is used.
        if (ifManual) {
            overrideScreenBackTransition();
        } else {
            overrideScreenForwardTransition();
        }
    }

    public void overrideScreenBackTransition() {
        // Does nothing when the static lookup found no method. Each reflection failure is logged
        // at ASSERT level, and an invocation error includes the exception's text.
        if (methodOverridePendingTransition != null) {
            try {
                methodOverridePendingTransition.invoke(this, R.anim.screen_enter_back, R.anim.screen_leave_back);
            } catch (NullPointerException e) {
                Utils.writeLog("BaseGui :: overrideScreenBackTransition Receiver was null", "BaseGui", Log.ASSERT,
                        this);
            } catch (IllegalAccessException e) {
                Utils.writeLog("BaseGui :: overrideScreenBackTransition Method not accesible", "BaseGui", Log.ASSERT,
                        this);
            } catch (IllegalArgumentException e) {
                Utils.writeLog("BaseGui :: overrideScreenBackTransition Incorrect arguments", "BaseGui", Log.ASSERT,
                        this);
            } catch (InvocationTargetException e) {
                Utils.writeLog("BaseGui :: overrideScreenBackTransitionInvocation exception: " + e.toString(), "BaseGui",
                        Log.ASSERT, this);
            }
        }
    }

    public void overrideScreenForwardTransition() {
        if (methodOverridePendingTransition != null) {
            try {
                // Uses screen_enter and screen_leave. Failures are logged at ERROR level with the
                // exception message.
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
     * Like showViewController, the transition is set right after the activity is started.
     */
    public void startActivityForResult(Intent intent, int code, Boolean ifManual) {
        // A null ifManual throws when it is unboxed.
        startActivityForResult(intent, code);
        if (ifManual) {
            overrideScreenBackTransition();
        } else {
            overrideScreenForwardTransition();
        }
    }

    protected void changeBackgroundLayout(int idLayout, int newRes) {
        // The view with this id must be a LinearLayout, or the cast throws.
        LinearLayout layout = (LinearLayout) findViewById(idLayout);
        layout.setBackgroundResource(newRes);
    }

    /**
     * Muestra un indicador de progreso animado.
     *
     * @param tittle title of the alert
     * @param msj    message inside
     */

    public void muestraIndicadorActividadAnimado(String tittle, String msj) {
        // Uses this activity as the dialog's context.
        muestraIndicadorActividadAnimado(tittle, msj, this);
    }

    /**
     * The dialog uses the given context; its texts and gif view come from custom_progres.
     */
    public void muestraIndicadorActividadAnimado(String tittle, String msj, Context context) {
        // Any previous indicator is dismissed first, so only one is visible at a time.
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }


        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The transparent window background means only the custom layout's own views are drawn.
        mProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );

        mProgressDialog.show();
        // setContentView comes after show because showing creates the dialog's standard content,
        // and this call then replaces it with custom_progres. Each findViewById below searches
        // that layout.
        mProgressDialog.setContentView(R.layout.custom_progres);

        TextView text1 = (TextView) mProgressDialog.findViewById(R.id.indicadortitle);
        if (text1 != null && tittle != null) {
            text1.setText(tittle);
        } else {
            text1.setText("");
        }
        TextView text2 = (TextView) mProgressDialog.findViewById(R.id.indicadorsubtitle);

        gifView viewGif = (gifView) mProgressDialog.findViewById(R.id.gifview);
        // The gif view is set to loop with a time value of 1000 and with the resource array before
        // the dialog is made non-cancelable.
        viewGif.setInBlucle(true);
        viewGif.setTime(1000);
        viewGif.setArray(R.array.array_for_incidador_remote);
        // A null text2 throws, and a null msj clears the text.
        text2.setText(msj);
        mProgressDialog.setCancelable(false);
    }
}
