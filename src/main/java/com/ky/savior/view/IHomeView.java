/*
 * Home view callbacks: switch a positioned item off or on, or navigate away.
 */
package com.ky.savior.view;

public interface IHomeView {
    void offItem(int position);

    void onItem(int position);

    void goToFamilyEmptyActivity();
}
