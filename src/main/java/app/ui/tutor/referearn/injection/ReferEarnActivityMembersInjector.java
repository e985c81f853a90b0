/*
 * Dagger members injector that sets the presenter field of ReferEarnActivity. create wraps a
 * provider, and each injectMembers call first rejects a null target with NullPointerException.
 */
package app.ui.tutor.referearn.injection;

import co.classplus.app.ui.tutor.referearn.ReferEarnActivity;

import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferEarnActivityMembersInjector implements MembersInjector<ReferEarnActivity> {
  public final Provider<MvpPresenter<MvpView>> presenterProvider;

  public ReferEarnActivityMembersInjector(Provider<MvpPresenter<MvpView>> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReferEarnActivity> create(
      Provider<MvpPresenter<MvpView>> presenterProvider) {
    return new ReferEarnActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReferEarnActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get runs on every injection, so whether activities share one presenter depends on
    // how the provider is bound.
    instance.presenter = presenterProvider.get();
  }
}
