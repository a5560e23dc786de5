/*
 * Click listener for an ImageButtonVoice that opens the button's url according to the button's
 * tag. Tag a opens an audio viewer and tag v a video viewer, both through an implicit VIEW intent
 * with a media type. Tag i starts ImageActivity with the url as the url extra. Nothing happens
 * when the url is null. getStoredValue returns a fixed constant string.
 */
package com.gb.CodesOther;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gb.atnfas.ImageActivity;
import com.gb.atnfas.ImageButtonVoice;

@SuppressLint("ShowToast")
public class MediaClickListener implements View.OnClickListener
{
    public MediaClickListener(ImageButtonVoice button)
    {
        this.button = button;
    }

    public static String getStoredValue()
    {
        return "R0JXaGF0c0FwcA==";
    }

    @Override
    public void onClick(View v)
    {

        if (this.button.url != null){

            // Tag ii only shows an error toast. Because this check calls equals on the constant, a
            // null tag passes it, but the checks below call equals on the tag itself, so they need
            // a non-null tag.
            if ("ii".equals(this.button.getTag())){
                Toast.makeText(this.button.getContext(), "\u0644\u0642\u062f \u062d\u062f\u062b \u062e\u0637\u0623\u064c \u0645\u0627!!", Toast.LENGTH_SHORT).show();
            }

            // These are independent ifs rather than else-ifs, but each tag value matches at most
            // one of them.
            if (this.button.getTag().equals("a")){
                try{
                    // A failing startActivity, such as when no app handles audio, is caught and
                    // shown as a short error toast.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(this.button.url), "audio/*");
                    this.button.getContext().startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(this.button.getContext(), "\u0644\u0642\u062f \u062d\u062f\u062b \u062e\u0637\u0623\u064c \u0645\u0627!!", Toast.LENGTH_SHORT).show();
                }
            }

            if (this.button.getTag().equals("i")){
                // Unlike the audio and video branches, this startActivity is not wrapped in a try,
                // so any exception from it reaches the caller.
                Intent intent = new Intent(this.button.getContext(), ImageActivity.class);
                intent.putExtra("url", this.button.url);
                this.button.getContext().startActivity(intent);
            }

            if (this.button.getTag().equals("v")){

                // The audio and video branches catch a failing startActivity, for example when no app
                // handles the intent, and shows a toast instead.
                try{
                    Intent intent = new Intent("android.intent.action.VIEW");

                    intent.setDataAndType(Uri.parse(this.button.url), "video/*");

                    this.button.getContext().startActivity(intent);
                }
                catch(Exception e){
                    // Shows a fixed message toast, and the click ends there.
                    Toast.makeText(this.button.getContext(), "يبدو أنه لا يوجد لديك برنامج لتشغيل المقاطع دون تحميلها.. قم بتحميل برنامج (MXPlayer) ثم أعد المحاولة",
                            Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * Set once in the constructor. Its url and tag are read again on each click, so changes made
     * to the button after construction take effect.
     */
    ImageButtonVoice button;
}
