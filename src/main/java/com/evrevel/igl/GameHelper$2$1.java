package com.evrevel.igl;

/**
 * Runs after the background token fetch. If mConnecting is already false, the login was ended
 * meanwhile and the result is dropped.
 */
class GameHelper$2$1 implements Runnable {

  final GameHelper$2 task;
  final String playerToken;

  GameHelper$2$1(GameHelper$2 task, String playerToken) {
    this.task = task;
    this.playerToken = playerToken;
  }

  public void run(){
    if( task.helper.mConnecting ) { // no logout occured while fetching the token
        // This is cleared first so that disconnect() below actually signs out.
        task.helper.mConnecting = false;
        if( task.helper.mActivity==null || task.playerId==null || task.playerId.isEmpty() || task.playerName==null || task.playerName.isEmpty() ||
            playerToken==null || playerToken.isEmpty() ) {
            task.helper.disconnect(); // log out if we can't get the Google Player ID/Name/Token
            if( task.helper.mActivity!=null ) task.helper.mActivity.onSignInFailed();
        } else {
            task.helper.setConnectOnStart( true );
            task.helper.mActivity.onSignInSucceeded(task.playerId, playerToken, task.playerName);
        }
    }
  }
}
