package com.jalreza.libs.testsuite.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalreza.libs.testsuite.utils.AdSpotInfo;

/**
 * aism用Adリスト アイテム
 */
public class AdSpotItem implements Parcelable {

    public String spot;
    public String adType;
    public AdSpotInfo adSpotInfo;

    public static final Creator<AdSpotItem> CREATOR = new Creator<AdSpotItem>() {
        @Override
        public AdSpotItem createFromParcel(Parcel in) {
            return new AdSpotItem(in);
        }

        @Override
        public AdSpotItem[] newArray(int size) {
            return new AdSpotItem[size];
        }
    };

    /**
     * コンストラクタ
     * (Parcel)
     * @param in parcel
     */
    public AdSpotItem(Parcel in) {
        // Read order must match writeToParcel: spot first, then adType, then adSpotInfo.
        spot = in.readString();
        adType = in.readString();
        adSpotInfo = (AdSpotInfo) in.readSerializable();
    }

    /**
     * コンストラクタ
     * (AdSpotInfo)
     * @param adSpotInfo adspotinfo
     */
    public AdSpotItem(AdSpotInfo adSpotInfo) {
        this.adSpotInfo = adSpotInfo;
        // The spot number is kept as text so it survives parceling and can be set straight onto a
        // TextView.
        this.spot = String.valueOf(adSpotInfo.getSpotNo());
        this.adType = adSpotInfo.getType();
    }

    /**
     * AdSpotInfo取得
     * @return AdSpotInfo
     */
    public AdSpotInfo getAdSpotInfo() {
        return this.adSpotInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, which reads spot, adType, then
        // adSpotInfo.
        dest.writeString(spot);
        dest.writeString(adType);
        dest.writeSerializable(adSpotInfo);
    }
}
