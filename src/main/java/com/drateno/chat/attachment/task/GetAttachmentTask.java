/*
 * Loads one attachment off the main thread through the injected MessageDao and reports the outcome
 * to a listener on the main thread. The constructor stores the ids and type and fills the fetcher
 * field through the app component, so the task is ready once it is built. doInBackground delegates
 * to fetchAttachment, and onPostExecute hands its result to onAttachmentResult, which picks the
 * loaded or failed callback.
 */
package com.drateno.chat.attachment.task;

import android.os.AsyncTask;

import com.drateno.chat.core.MessageDao;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class GetAttachmentTask extends AsyncTask<Void,Void,Attachment> {

    public static String tag = "AppInitTask";

    public interface GetAttachmentListener {

        void onAttachmentLoaded(Attachment attachment);
        void onAttachmentFailed(ErrorResponse error);

    }


    MessageDao fetcher;

    private int type;
    private long attachmentId;
    private long conversationId;
    private ErrorResponse error;


    /**
     * Held weakly so a pending task does not keep the listener alive; once the listener has been
     * collected, the result is dropped.
     */
    private WeakReference<GetAttachmentListener> listenerRef;


    public GetAttachmentTask(GetAttachmentListener listener, long localAttachmentId,long _conversationId,int type) {
        listenerRef = new WeakReference<>(listener);
        this.attachmentId = localAttachmentId;
        this.conversationId = _conversationId;
        this.type = type;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Returns the DAO's attachment, or null on any exception. Only a ChatException fills error, so
     * other failures reach onAttachmentFailed with a null error.
     */
    protected Attachment fetchAttachment(Void... params) {
        try {

            return fetcher.fetchAttachment(attachmentId,false,conversationId,type);

        } catch (ChatException te) {
            Logger.logError(tag,"GetAttachmentTask",te);
            error = new ErrorResponse();
            error.setErrorCode(te.getErrorCode());
        }catch (Exception e){
            Logger.logError(tag, " GetAttachmentTask failed ",e);
        }

        return null;
    }

    protected void onAttachmentResult(Attachment attachment) {
        if(listenerRef != null){
            GetAttachmentListener listener = listenerRef.get();
            if(listener != null){
                if(attachment != null){
                    listener.onAttachmentLoaded(attachment);
                }else{
                    listener.onAttachmentFailed(error);
                }
            }
        }
    }

    @Override
    protected Attachment doInBackground(Void... params) {
        return fetchAttachment(params);
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        onAttachmentResult(attachment);
    }
}
