/*
 * One UnaryFunction whose kind picks among unrelated single-argument behaviours, with target
 * holding the captured object each behaviour casts back. Behaviours run only for side effects
 * return UnitValue.INSTANCE or null. The others compute a value from target and the argument.
 */
package app.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import async.Resumable;
import async.Resumption;
import async.Signal;

import channels.Completable;

import collections.BaseCollection;

import credentials.CredentialException;

import customtabs.TabConnection;
import customtabs.TabSession;

import datastore.DataCorruptionException;

import descriptors.ClassDescriptor;

import functions.UnaryFunction;

import kotlinsupport.UnitValue;

import prefs.MutablePreferences;

import sessions.SessionData;
import sessions.SessionDataSerializer;

import settings.PreferenceWriter;

import signin.BeginSignInCallback;
import signin.BeginSignInController;

import suppliers.LazyValue;

public final class FunctionAdapter implements UnaryFunction {
    // Selects which of the merged behaviours this instance performs
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 1 and keeps only the string value as target, for the preference-writing
     * branch.
     */
    public FunctionAdapter(PreferenceWriter writer, String value) {
        this.kind = 1;
        this.target = value;
    }

    /**
     * Every branch casts target and the argument without checking, so a mismatched kind fails with
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                SignInIntentController controller = (SignInIntentController) this.target;
                CredentialException error = (CredentialException) argument;
                error.getClass();
                controller.getExecutor().execute(new SignInIntentCallback(controller, error, 2));
                return UnitValue.INSTANCE;
            }
            case 1: {
                // Sets the value under PreferenceWriter.KEY and then calls write with the same
                // preferences and value. This branch returns null rather than UnitValue.
                String value = (String) this.target;
                MutablePreferences preferences = (MutablePreferences) argument;
                preferences.set(PreferenceWriter.KEY, value);
                PreferenceWriter.write(preferences, value);
                return null;
            }
            case 2:
                // Renders one collection element. Comparison is by reference, so a collection
                // containing itself prints "(this Collection)" instead of recursing into its own
                // string form.
                return argument == (BaseCollection) this.target ? "(this Collection)" : String.valueOf(argument);
            case 3: {
                Resumable resumable = (Resumable) this.target;
                Throwable error = (Throwable) argument;
                // A null throwable resumes normally with null. Any other throwable resumes the
                // continuation with that exception.
                if (error == null) {
                    resumable.resume(null);
                } else {
                    Resumption.resumeWithException(resumable, error);
                }
                return UnitValue.INSTANCE;
            }
            case 4: {
                Completable completable = (Completable) this.target;
                Throwable cause = (Throwable) argument;
                completable.complete(null);
                return UnitValue.INSTANCE;
            }
            case 5: {
                ClassDescriptor descriptor = (ClassDescriptor) this.target;
                int index = (Integer) argument;
                // For example, index 0 with element name "id" gives "id: " followed by that
                // element's serial name.
                return descriptor.elementNames[index] + ": " + descriptor.getElementDescriptor(index).getSerialName();
            }
            case 6: {
                Signal signal = (Signal) this.target;
                String value = (String) argument;
                signal.fire();
                return UnitValue.INSTANCE;
            }
            case 7: {
                PackageManager manager = (PackageManager) this.target;
                String packageName = (String) argument;
                // Returns true only when the package exposes a service answering the custom tabs
                // action.
                Intent intent = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(packageName);
                intent.getClass();
                return manager.resolveService(intent, 0) != null;
            }
            case 8: {
                SessionDataSerializer serializer = (SessionDataSerializer) this.target;
                DataCorruptionException exception = (DataCorruptionException) argument;
                exception.getClass();
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception);
                // Logs the corruption and substitutes fresh SessionData built from a newly
                // generated value and two nulls.
                return new SessionData(serializer.generator.generate(null), null, null);
            }
            case 9: {
                TabSession session = (TabSession) this.target;
                // true closes the current connection if there is one. false asks the session to
                // reconnect.
                if ((Boolean) argument) {
                    TabConnection connection = session.connection;
                    if (connection != null) {
                        connection.close();
                    }
                } else {
                    session.reconnect();
                }
                return UnitValue.INSTANCE;
            }
            case 10: {
                LazyValue lazyValue = (LazyValue) this.target;
                // getClass() rejects a null argument, which is otherwise ignored. The result comes
                // from the lazy value.
                argument.getClass();
                return lazyValue.get();
            }
            default: {
                BeginSignInController controller = (BeginSignInController) this.target;
                CredentialException error = (CredentialException) argument;
                error.getClass();
                // Same pattern as kind 0, but reports to the begin-sign-in controller with
                // callback mode 1.
                controller.getExecutor().execute(new BeginSignInCallback(controller, error, 1));
                return UnitValue.INSTANCE;
            }
        }
    }

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
