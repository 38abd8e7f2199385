/*
 * Shows a frameless dialog that prompts the user to complete their profile. getInstance puts the
 * PersonalInfoModel into the arguments under "me", and onCreateView reads it back and wires the
 * single button. The click logs an analytics event and opens EditPersonalInfoActivity for a
 * result, using request code Constants.UPDATE_INFO. Whatever result comes back, the registered
 * IUpdateInfo listener is told and the dialog closes itself.
 */
package com.raldetix.mechat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.mechat.Constants;
import com.raldetix.mechat.activity.EditPersonalInfoActivity;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.umeng.analytics.MobclickAgent;

public class AlertFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;

    private PersonalInfoModel me;

    private IUpdateInfo mInterface;

    /**
     * The model travels through the arguments Bundle, so it must be Serializable. The listener
     * passed to setInterface is kept only in a field and is not part of that Bundle.
     */
    public static AlertFragment getInstance(PersonalInfoModel me) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("me", me);
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Fragment_Style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_complete_info, null);
        rootView.findViewById(R.id.btn_go_now).setOnClickListener(this);
        me = (PersonalInfoModel) getArguments().getSerializable("me");
        return rootView;
    }

    public void setInterface(IUpdateInfo iUpdateInfo) {
        this.mInterface = iUpdateInfo;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(getActivity(), "ClickCompleteProfileNow");
        startActivityForResult(new Intent(getActivity(), EditPersonalInfoActivity.class).putExtra(Constants.INFO_MODEL, me), Constants.UPDATE_INFO);
    }

    /**
     * This runs for any request code and result code, including a cancelled edit, so the listener
     * reloads even when nothing was saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mInterface)
            mInterface.onUpdate();
        dismiss();
    }


    public interface IUpdateInfo {
        void onUpdate();
    }

}
