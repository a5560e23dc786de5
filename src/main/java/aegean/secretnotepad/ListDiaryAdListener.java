/*
 * Shows the owning ListDiaryActivity's interstitial as soon as it finishes loading, by calling its
 * showInterstitial method from onAdLoaded.
 */
package aegean.secretnotepad;

import com.google.android.gms.ads.AdListener;

class ListDiaryAdListener extends AdListener{

    final ListDiaryActivity listDiaryActivity;

    ListDiaryAdListener(ListDiaryActivity listDiaryActivity){
        this.listDiaryActivity = listDiaryActivity;
    }

    @Override
    public void onAdLoaded(){
        this.listDiaryActivity.showInterstitial();
    }
}
