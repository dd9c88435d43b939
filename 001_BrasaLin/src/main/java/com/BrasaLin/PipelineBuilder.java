package com.BrasaLin;

public class PipelineBuilder {
   public Pipeline pipeline;
   public String name;
   public DataHolder dataSet;
   public Slot stage;
   public ColorMap settings;
   final Owner owner;

   public PipelineBuilder(Owner owner, Canvas canvas, Transform cameraTransform) {
      boolean counting = StatusFlags.enabled;
      this.owner = owner;
      this.name = "";
      this.dataSet = new DataHolder();
      this.stage = new Slot();
      this.settings = new ColorMap();
      this.pipeline = new Pipeline(cameraTransform, canvas);
      this.stage.slot = this.dataSet;
      this.stage.index = 0;
      this.pipeline.getStages().add(this.stage);
      this.settings.enabled = true;
      this.settings.visible = true;
      Slot colorStage = new Slot();
      colorStage.slot = this.settings;
      colorStage.index = 9999;
      this.pipeline.getStages().add(colorStage);
      if (counting) {
         int count = AppContext.count;
         count++;
         AppContext.count = count;
      }
   }
}
