package com.jalreza.libs.testsuite.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalreza.libs.testsuite.utils.AdNetworkParameters;

/**
 * アドネットワーク一覧アイテム
 */
public class AdNetworkItem implements Parcelable {

    public String className;
    public AdNetworkParameters paramsInfo;

    public static final Creator<AdNetworkItem> CREATOR = new Creator<AdNetworkItem>() {
        @Override
        public AdNetworkItem createFromParcel(Parcel in) {
            return new AdNetworkItem(in);
        }

        @Override
        public AdNetworkItem[] newArray(int size) {
            return new AdNetworkItem[size];
        }
    };

    /**
     * コンストラクタ
     * (Parcel)
     *
     * @param in parcel
     */
    public AdNetworkItem(Parcel in) {
        // className and then paramsInfo travel through the parcel, so a restored item keeps its
        // parameters.
        className = in.readString();
        paramsInfo = (AdNetworkParameters) in.readSerializable();
    }

    /**
     * コンストラクタ
     * (AdNetworkParameters)
     * @param paramsInfo AdNetworkParameters
     */
    public AdNetworkItem(AdNetworkParameters paramsInfo) {
        this.paramsInfo = paramsInfo;
        // paramsInfo must be non-null here; className is cached from it so the list can show a
        // name.
        this.className = paramsInfo.getClassName();
    }

    /**
     * AdNetworkParameters取得
     * @return AdNetworkParameters
     */
    public AdNetworkParameters getParamsInfo() {
        return this.paramsInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(className);
        dest.writeSerializable(paramsInfo);
    }
}
