package com.gb.CodesOther;

import android.app.Activity;
import android.content.DialogInterface;

import com.gb.atnfas.GB;

/**
 * Dialog click listener that opens its stored url through GB.ActionView. It then calls one GB
 * setter, chosen by the first substring the url contains.
 */
public class LinkClickListener implements DialogInterface.OnClickListener{

    Activity activity;
    String url;

    public LinkClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GB.ActionView(url, activity);
        // Checks run in order and only the first match applies. A url containing both 29 and
        // facebook takes this branch, and a url matching none of the substrings reaches setGBMod.
        if (url.contains("29")){
            GB.setGBModsDonate(activity);
        }
        else if (url.contains("?p=1684")){
            GB.setGBInsta(activity);
        }
        else if (url.contains("sample_dev")){
            GB.setGBModsTweet(activity);
        }
        else if (url.contains("facebook")){
            GB.setGBModsFacebook(activity);
        }
        else if (url.contains("123456789012345")){
            GB.setGBModsFacebook(activity);
        }
        else {
            GB.setGBMod(activity);
        }

    }

}
