/*
 * Simulates a projectile flying toward a target over game cycles. launch, or setTarget, sets the
 * horizontal velocity so the target is reached by endCycle and solves a constant vertical
 * acceleration that ends at targetHeight. advance integrates that motion, derives yaw and pitch
 * and steps the animation, and getChildNode returns the model for the current frame. Once advance
 * has run, launch keeps the current position and vertical speed and only re-aims. renderEntity
 * separately updates a widget and its children at a chosen offset.
 */
package unnamed;

public final class Projectile extends SceneNode {
  static Player localPlayer;
  
  LocType2 animation;
  
  int spotAnim;
  
  int targetZ;
  
  int startHeight;
  
  int endHeight;
  
  int startCycle;
  
  int endCycle;
  
  int startX;
  
  int startY;
  
  int launchSpeed;
  
  int angle;
  
  int yaw;
  
  int spotAnimId;
  
  int frame = 0;
  
  int frameTime = 0;
  
  boolean started = false;
  
  int pitch;
  
  double posX;
  
  double posY;
  
  double posZ;
  
  double velX;
  
  double velY;
  
  double velZ;
  
  double speed;
  
  double accel;
  
  Projectile(int spotAnim, int startHeight, int startX, int startY, int targetZ, int startCycle, int endCycle, int angle, int launchSpeed, int endHeight, int spotAnimId) {
    this.spotAnim = spotAnim;
    this.startHeight = startHeight;
    this.startX = startX;
    this.startY = startY;
    this.targetZ = targetZ;
    this.startCycle = startCycle;
    this.endCycle = endCycle;
    this.angle = angle;
    this.launchSpeed = launchSpeed;
    this.endHeight = endHeight;
    this.spotAnimId = spotAnimId;
    this.started = false;
    int animIndex = LazyLoader.loadDefinition(this.spotAnim, 1498370358).animationId;
    if (animIndex != -1) {
      this.animation = FloorState.load(animIndex, 682027484);
    } else {
      this.animation = null;
    } 
  }
  
  final void launch(int targetX, int targetY, int targetHeight, int cycle, byte dummy) {
    // Only before the first advance does launch move the start launchSpeed units toward the target
    // and set posZ from targetZ.
    if (!this.started) {
      double deltaX = (targetX - this.startX);
      double deltaY = (targetY - this.startY);
      double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      this.posX = deltaX * this.launchSpeed / distance + this.startX;
      this.posY = this.startY + deltaY * this.launchSpeed / distance;
      this.posZ = this.targetZ;
    } 
    // The count includes both ends, so endCycle 50 at cycle 40 gives 11.
    double remaining = (1 + this.endCycle - cycle);
    this.velX = (targetX - this.posX) / remaining;
    this.velY = (targetY - this.posY) / remaining;
    this.speed = Math.sqrt(this.velY * this.velY + this.velX * this.velX);
    if (!this.started)
      this.velZ = -this.speed * Math.tan(this.angle * 0.02454369D); 
    // Solves posZ + velZ·t + accel·t²/2 = targetHeight at t = remaining; from 0 with no vertical
    // speed, target 100 over 10 cycles needs accel 2.
    this.accel = (targetHeight - this.posZ - this.velZ * remaining) * 2.0D / (remaining * remaining);
  }
  
  final void advance(int cycles, byte dummy) {
    this.started = true;
    this.posX += this.velX * cycles;
    this.posY += cycles * this.velY;
    // The update is exact under constant acceleration, so one large step matches many single ones.
    this.posZ += (cycles * (cycles * (0.5D * this.accel))) + (cycles * this.velZ);
    this.velZ += cycles * this.accel;
    // 325.949 is about 2048/(2π), so angles run 0..2047 per turn; yaw is offset by half a turn.
    this.yaw = (int)(Math.atan2(this.velX, this.velY) * 325.949D) + 1024 & 0x7FF;
    this.pitch = (int)(Math.atan2(this.velZ, this.speed) * 325.949D) & 0x7FF;
    if (null != this.animation)
      if (!this.animation.hasSprite(-1646424395)) {
        this.frameTime += cycles;
        // positions holds per-frame durations; running past the last frame steps back mapIcon
        // frames, or to 0 if that leaves the range.
        while (this.frameTime > this.animation.positions[this.frame]) {
          this.frameTime -= this.animation.positions[this.frame];
          this.frame++;
          if (this.frame >= this.animation.packedModels.length) {
            this.frame -= this.animation.mapIcon;
            if (this.frame < 0 || this.frame >= this.animation.packedModels.length)
              this.frame = 0; 
          } 
        } 
      } else {
        // When hasSprite is true, each cycle counts as one frame, held at frameCount - mapIcon
        // once the end is passed.
        this.frame += cycles;
        int frameCount = this.animation.remaining(861664920);
        if (this.frame >= frameCount)
          this.frame = frameCount - this.animation.mapIcon;
      }  
  }
  
  @Override
  protected final AnimatedModel getChildNode(int dummy) {
    AnimatedModel animatedModel = LazyLoader.loadDefinition(this.spotAnim, 2079924871).getModel(this.frame, 1507094518);
    if (null == animatedModel)
      return null; 
    animatedModel.setPitch(this.pitch);
    return animatedModel;
  }
  
  static void renderEntity(Widget[] widgets, Widget widget, boolean visible, byte dummy) {
    // Uses the colorD-derived value when it is nonzero and the gridX-derived one otherwise; y
    // follows the same rule with timeoutTicks and gridY.
    int x = (widget.colorD * 83109607) != 0 ? (widget.colorD * 83109607) : (1387970291 * widget.gridX);
    int y = (0 != widget.timeoutTicks * 2136913233) ? (2136913233 * widget.timeoutTicks) : (-175088023 * widget.gridY);
    WidgetAnimator.updateWidgets(widgets, widget.id * 1486786309, x, y, visible, 1776735016);
    if (null != widget.children)
      WidgetAnimator.updateWidgets(widget.children, widget.id * 1486786309, x, y, visible, -363054887); 
    // An open-interface entry for this widget id is moved with the same offset.
    BitReader2 node = (BitReader2)client.openInterfaces.get((long) (widget.id * 1486786309));
    if (null != node)
      SniTlsClient.interactWithWidget(node.groupId, x, y, visible, 1385143572); 
    if (widget.scriptId == 1337) {}
  }

  // Same as renderEntity and launch, under the names client.java uses.
  static void relayout(Widget[] widgets, Widget widget, boolean visible, byte dummy) {
    renderEntity(widgets, widget, visible, dummy);
  }

  final void setTarget(int targetX, int targetY, int targetHeight, int cycle, byte dummy) {
    this.launch(targetX, targetY, targetHeight, cycle, dummy);
  }
}
