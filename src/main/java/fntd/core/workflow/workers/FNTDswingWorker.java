package fntd.core.workflow.workers;

import fntd.core.output.FNTDworkerPublish;

import javax.swing.SwingWorker;

/**
 * Background task of the FNTD program: returns an {@link fntd.core.output.FNTDworkerReturn} code and publishes {@link FNTDworkerPublish} messages.
 */
public abstract class FNTDswingWorker extends SwingWorker<Integer, FNTDworkerPublish>{
}
