/*
 * Builds a Pipeline for a canvas and camera transform and seeds its stage list with two Slot
 * entries. The first wraps a fresh DataHolder at index 0 and stays reachable through the stage and
 * dataSet fields. The second wraps the enabled, visible ColorMap held in frame, at index 9999.
 * When StatusFlags.enabled is set at construction time, AppContext.count is incremented by one.
 */
package com.BrasaLin;

public class PipelineBuilder {
   public Pipeline pipeline;
   public String name;
   public DataHolder dataSet;
   public Slot stage;
   public ColorMap frame;
   final Owner owner;

   public PipelineBuilder(Owner owner, Canvas canvas, Transform cameraTransform) {
      // StatusFlags.enabled is read once at the start, so a change during construction does not
      // affect the count step.
      boolean counting = StatusFlags.enabled;
      this.owner = owner;
      this.name = "";
      this.dataSet = new DataHolder();
      this.stage = new Slot();
      this.frame = new ColorMap();
      this.pipeline = new Pipeline(cameraTransform, canvas);
      this.stage.slot = this.dataSet;
      this.stage.index = 0;
      this.pipeline.getStages().add(this.stage);
      this.frame.enabled = true;
      this.frame.visible = true;
      Slot frameStage = new Slot();
      frameStage.slot = this.frame;
      frameStage.index = 9999;
      this.pipeline.getStages().add(frameStage);
      if (counting) {
         int count = AppContext.count;
         count++;
         AppContext.count = count;
      }
   }
}
