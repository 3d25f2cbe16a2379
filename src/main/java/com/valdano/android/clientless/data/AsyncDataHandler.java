/*
 * Base class for a listener of one asynchronous request. Each dispatch method first updates the
 * stored state and then calls the matching empty callback, so subclasses override only the
 * callbacks they need and can read didFinish, didSucceed, getData and the progress values inside
 * them. A normal run is dispatchStarted, any number of dispatchProgress calls, then one of the two
 * finishing dispatches; dispatchCancel resets instead. Nothing is synchronised; the runnables in
 * this codebase deliver results through an Android Handler.
 */
package com.valdano.android.clientless.data;

public abstract class AsyncDataHandler
{
   private boolean didFinish;
   private boolean didSucceed;
   private boolean isProcessing;
   /**
    * Holds the success result or, after a failure, the Throwable itself; it is null while idle or
    * processing.
    */
   private Object data;

   private float progressValue;
   private float progressTotal;
   private String progressLabel;

   public AsyncDataHandler()
   {
      reset();
   }

   public boolean didFinish()
   {
      return didFinish;
   }

   public boolean didSucceed()
   {
      return didSucceed;
   }

   /**
    * Clears the result and flags before onCanceled runs. Progress values are kept, because reset
    * does not touch them.
    */
   public void dispatchCancel()
   {
      reset();

      onCanceled();
   }

   public void dispatchErrorAndFinished(Throwable error)
   {
      // Stores the error as data with finished true and succeeded false, so getData returns the
      // Throwable. onFailed runs before onFinished.
      updateValues(error, true, false, false);

      onFailed(error);
      onFinished();
   }

   public void dispatchProgress(float progressValue, float progressTotal, String progressLabel)
   {
      this.progressValue = progressValue;
      this.progressTotal = progressTotal;
      this.progressLabel = progressLabel;

      onProgressChanged(progressValue, progressTotal, progressLabel);
   }

   public void dispatchStarted()
   {
      updateValues(null, false, false, true);

      onStarted();
   }

   public void dispatchSuccessAndFinished(Object data)
   {
      updateValues(data, true, true, false);

      onSucceeded(data);
      onFinished();
   }

   public Object getData()
   {
      return data;
   }

   public String getProgressLabel()
   {
      return progressLabel;
   }

   public float getProgressTotal()
   {
      return progressTotal;
   }

   public float getProgressValue()
   {
      return progressValue;
   }

   public boolean isProcessing()
   {
      return isProcessing;
   }

   public void reset()
   {
      updateValues(null, false, false, false);
   }

   private void updateValues(Object data, boolean didFinish, boolean didSucceed, boolean isProcessing)
   {
      this.data = data;
      this.didFinish = didFinish;
      this.didSucceed = didSucceed;
      this.isProcessing = isProcessing;
   }

   // CALLBACKS
   public void onCanceled()
   {
   }

   public void onFailed(Throwable error)
   {
   }

   public void onFinished()
   {
   }

   public void onProgressChanged(float value, float total, String label)
   {
   }

   public void onStarted()
   {
   }

   public void onSucceeded(Object data)
   {
   }
}
