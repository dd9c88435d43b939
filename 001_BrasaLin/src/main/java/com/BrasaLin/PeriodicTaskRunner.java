package com.BrasaLin;

import java.util.TimerTask;

/**
 * Timer task that hands each run over to its runner.
 */
class PeriodicTaskRunner extends TimerTask{
    final Runner target;

        PeriodicTaskRunner(Runner target){
            this.target = target;
        }   // constructor

        @Override
        public void run(){
            target.tick();
        }   // run

    }
