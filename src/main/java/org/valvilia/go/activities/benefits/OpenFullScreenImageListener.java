/*
 * Click handler that opens FullScreenViewActivity for one image. The extras bundle carries the
 * stored image URL, the value "profile" under a key read from APP's string array, and an empty
 * name.
 */
package org.valvilia.go.activities.benefits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.FullScreenViewActivity;

class OpenFullScreenImageListener implements View.OnClickListener {
    final BenefitsClaimActivity activity;
    final String imageUrl;

    /**
     * Both values are fixed at construction, so each click opens the same URL.
     */
    OpenFullScreenImageListener(BenefitsClaimActivity passedClaimActivity, String passedUrl) {
        activity = passedClaimActivity;
        imageUrl = passedUrl;
    }



    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("image", imageUrl);
        bundle.putString(APP._instance.adfad()[38], "profile");
        bundle.putString("name", "");
        Intent intent = new Intent(activity, FullScreenViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
