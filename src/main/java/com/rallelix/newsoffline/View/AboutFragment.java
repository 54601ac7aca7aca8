/*
 * Fragment for the about screen. It inflates the layout, attaches one shared AboutClickListener to
 * the ratings, feedback, license, credits and check-latest views and to the two help icons, and
 * shows the app's version name. showWebPage and tryStartActivity are package-private, so other
 * classes in this package can open a page in a full-screen dialog or start an intent without
 * crashing when nothing handles it.
 */
package com.rallelix.newsoffline.View;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rallelix.newsoffline.R;

public class AboutFragment extends Fragment{

    private View rootView;
    private LayoutInflater inflater;
    private CustomTextView licenseTextView;
    private CustomTextView creditsTextView;
    private CustomTextView checkLatestTextView;

    private CustomTextView ratingsTextView;
    private ImageView ratingsHelpView;
    private CustomTextView feedbackTextView;
    private ImageView feedbackHelpView;

    private final String TAG = AboutFragment.class.getName();
    /**
     * Set from getActivity in onCreateView. It is null until then, so showWebPage must not be
     * called before the view exists.
     */
    Context context;



    /**
     * One listener instance serves every clickable view. It receives this fragment, so it can
     * reach the fragment's package-private members.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    /**
     * Builds a title-less dialog with a transparent background, wires its close button to
     * DismissClickListener, and loads url into its WebView.
     */
    void showWebPage(String url) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.license_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        CustomButtonView closeButton = (CustomButtonView )dialog.findViewById(R.id.closeButtonId);
        closeButton.setOnClickListener(new DismissClickListener(this, dialog));
        WebView webView = (WebView )dialog.findViewById(R.id.webviewtId);
        // LOAD_NO_CACHE makes the WebView fetch the page from the network each time instead of
        // reusing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);

        dialog.show();

        // The window attributes change after show. The current attributes are copied first, so
        // only width and height change, and the dialog fills the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Returns true when startActivity succeeds and false when it throws ActivityNotFoundException,
     * meaning no installed activity matches the intent. Other exceptions are not caught.
     */
    boolean tryStartActivity(Intent intent) {
        boolean canStart = false;
        try {
            startActivity(intent);
            canStart = true;
        } catch (ActivityNotFoundException e) {
            //can't start activity
        }
        return canStart;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        context = getActivity();
        rootView = inflater.inflate(R.layout.about_fragment, container, false);
        //initialize text views
        ratingsTextView = (CustomTextView)rootView.findViewById(R.id.ratingsTextViewId);
        // The ratings and feedback entries each have a text view and a help icon, and both share
        // the same listener.
        ratingsTextView.setOnClickListener(clickListener);
        ratingsHelpView = (ImageView)rootView.findViewById(R.id.ratingsHelpViewId);
        ratingsHelpView.setOnClickListener(clickListener);

        feedbackTextView = (CustomTextView)rootView.findViewById(R.id.feedbackTextViewId);
        feedbackTextView.setOnClickListener(clickListener);
        feedbackHelpView = (ImageView)rootView.findViewById(R.id.feedbackHelpViewId);
        feedbackHelpView.setOnClickListener(clickListener);

        licenseTextView = (CustomTextView)rootView.findViewById(R.id.licenseTextViewId);
        licenseTextView.setOnClickListener(clickListener);
        creditsTextView = (CustomTextView)rootView.findViewById(R.id.creditsTextViewId);
        creditsTextView.setOnClickListener(clickListener);
        checkLatestTextView = (CustomTextView)rootView.findViewById(R.id.checkLatestTextViewId);
        checkLatestTextView.setOnClickListener(clickListener);
        CustomTextView versionTextView = (CustomTextView)rootView.findViewById(R.id.versionNameId);
        // Reads versionName for the app's own package. Any failure is only logged, and the version
        // view keeps the text it had from the layout.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            versionTextView.setText(version);
        }catch (Exception e){
            Log.d(TAG, "exception: "+ e.getMessage());
        }


        return rootView;
    }
}
