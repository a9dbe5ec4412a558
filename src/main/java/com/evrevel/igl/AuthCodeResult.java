/*
 * Finishes a sign-in on the thread it is posted to, after the token has been fetched in the
 * background. A complete id, name and token lead to success; anything missing leads to failure and
 * a sign-out. Both paths clear the request flag first.
 */
package com.evrevel.igl;

/**
 * Runs after the background token fetch. If signInRequested is already false, the login was ended
 * meanwhile and the result is dropped.
 */
class AuthCodeResult implements Runnable {

  final AuthCodeTask task;
  final String playerToken;

  AuthCodeResult(AuthCodeTask task, String playerToken) {
    this.task = task;
    this.playerToken = playerToken;
  }

  public void run(){
    if( task.helper.signInRequested ) { // no logout occured while fetching the token
        // This is cleared first so that disconnectClient() below actually signs out.
        task.helper.signInRequested = false;
        // Empty strings count the same as null, so any missing piece of the three takes the
        // failure path.
        if( task.helper.activity==null || task.playerId==null || task.playerId.isEmpty() || task.displayName==null || task.displayName.isEmpty() ||
            playerToken==null || playerToken.isEmpty() ) {
            task.helper.disconnectClient(); // log out if we can't get the Google Player ID/Name/Token
            if( task.helper.activity!=null ) task.helper.activity.onSignInFailed();
        } else {
            // Turning auto-connect on lets the resume reconnect in IglDispatchRunnable code 19
            // sign in again later.
            task.helper.setConnectOnStart( true );
            task.helper.activity.onSignInSucceeded(task.playerId, playerToken, task.displayName);
        }
    }
  }
}
