/*
 * Dagger members injector that fills the presenter field of SignUpsActivity with a
 * SignUpsPresenter typed to SignUpsView. create builds it from a provider. injectMembers throws
 * NullPointerException on a null activity, then assigns the result of a provider.get call that is
 * made on each injection.
 */
package app.ui.tutor.signups;

import co.classplus.app.ui.tutor.signups.SignUpsActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpsActivityMembersInjector implements MembersInjector<SignUpsActivity> {
  public final Provider<SignUpsPresenter<SignUpsView>> presenterProvider;

  public SignUpsActivityMembersInjector(
      Provider<SignUpsPresenter<SignUpsView>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SignUpsActivity> create(
      Provider<SignUpsPresenter<SignUpsView>> presenterProvider) {
    return new SignUpsActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SignUpsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
