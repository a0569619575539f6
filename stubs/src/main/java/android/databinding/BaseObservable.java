// Stand-in for the data-binding runtime's BaseObservable: an Observable that keeps its property
// callbacks and tells them when a @Bindable property changes (notifyPropertyChanged(BR.x)).
package android.databinding;

public class BaseObservable implements Observable {
	// not serialized with a Serializable subclass: listeners belong to the views of this process
	private transient CallbackRegistry<OnPropertyChangedCallback, Observable, Void> mCallbacks;

	private static final CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void> NOTIFIER =
			new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
				@Override
				public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int propertyId, Void arg) {
					callback.onPropertyChanged(sender, propertyId);
				}
			};

	@Override
	public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		if (mCallbacks == null) {
			mCallbacks = new CallbackRegistry<OnPropertyChangedCallback, Observable, Void>(NOTIFIER);
		}
		mCallbacks.add(callback);
	}

	@Override
	public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		if (mCallbacks != null) {
			mCallbacks.remove(callback);
		}
	}

	/** Tells every callback that the property with this BR id changed (BR._all: all of them). */
	public void notifyPropertyChanged(int fieldId) {
		CallbackRegistry<OnPropertyChangedCallback, Observable, Void> callbacks;
		synchronized (this) {
			callbacks = mCallbacks;
		}
		if (callbacks != null) {
			callbacks.notifyCallbacks(this, fieldId, null);
		}
	}
}
