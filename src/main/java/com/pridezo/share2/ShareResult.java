/*
 * Outcome of a share: a result code (1 cancel, 2 success, 3 failure, 4 app missing) and the
 * platform's share type. Setters chain.
 */
package com.pridezo.share2;

import com.pridezo.R;
import com.pridezo.device.AppContext;

public class ShareResult {

    private int resultCode;

    /**
     * Share type copied from the params by ShareManager.finish; it is read only for code 4.
     */
    private int platform;

    public int getResultCode() {
        return resultCode;
    }

    public ShareResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public ShareResult setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        switch (resultCode) {
            case 2:
                stringBuilder.append(AppContext.getContext().getResources().getString(R.string.share_suc));
                break;
            case 1:
                stringBuilder.append(AppContext.getContext().getResources().getString(R.string.share_cancel));
                break;
            case 3:
                stringBuilder.append(AppContext.getContext().getResources().getString(R.string.share_failed));
                break;
            case 4:
                switch (platform) {
                    case 1:
                        stringBuilder.append(AppContext.getContext().getResources().getString(R.string.share_not_install_weibo));
                        break;
                    case 2:
                    case 4:
                        stringBuilder.append(AppContext.getContext().getResources().getString(R.string.share_not_install_wechat));
                        break;
                    default:
                        break;
                }
                break;
        }

        return stringBuilder.toString();
    }
}
