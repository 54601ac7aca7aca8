/*
 * Handles taps on the About screen's rows, choosing an action by the tapped view's id. It can show
 * a bundled asset page through the owning AboutFragment, open a store link with a web fallback,
 * send a plain-text intent, or show help text in MainActivity. Views with other ids do nothing.
 */
package com.rallelix.newsoffline.View;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.R;

class AboutClickListener implements View.OnClickListener {
    final AboutFragment owner;

    AboutClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        switch(view.getId()) {

            case R.id.creditsTextViewId:
                owner.showWebPage("file:///android_asset/Credits.html");
                break;

            case R.id.licenseTextViewId:
                owner.showWebPage("file:///android_asset/LICENSE-2.0.html");
                break;

            // Both rows open the same link. The market link is tried first, then the web link, and
            // a short toast appears only if neither one can be started.
            case R.id.checkLatestTextViewId:
            case R.id.ratingsTextViewId:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(owner.context.getString(R.string.about_app_market_link)));
                if (owner.tryStartActivity(intent) == false) {

                    intent.setData(Uri.parse(owner.context.getString(R.string.about_app_web_link)));
                    if (owner.tryStartActivity(intent) == false)
                        Toast.makeText(owner.context, owner.context.getString(R.string.about_app_link_fail), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.feedbackTextViewId:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses, so the single string is wrapped in a
                // one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { owner.context.getString(R.string.about_contact_desc) });
                intent.putExtra(Intent.EXTRA_SUBJECT, "feedback: ");
                owner.startActivity(Intent.createChooser(intent, ""));

                break;

            // owner.context must be a MainActivity here, or the cast throws ClassCastException.
            case R.id.ratingsHelpViewId:
                ((MainActivity)owner.context).showHelpText(true, R.string.help_ratings);
                break;

            case R.id.feedbackHelpViewId:
                ((MainActivity)owner.context).showHelpText(true, R.string.help_feedback);
                break;
        }
    }
}
