package unnamed;

public class LoginScreen extends KeyedNode {

   int replyCode = 0;
   // The tap-to-drop option (script ops 3127 and 3128).
   static boolean tapToDrop;
   static LruCache sharedCache;
   static CacheArchive pendingBuffer;

   static {
      sharedCache = new LruCache(64);
   }

   LoginScreen() {
   }

   static void setTapToDrop(boolean enabled, int guard) {
      tapToDrop = enabled;
   }

   static boolean isTapToDrop(byte guard) {
      return tapToDrop;
   }

   void readMessages(PacketBuffer2 buffer, byte guard) {
      while(true) {
         int opcode = buffer.readUnsignedByte(-1055313501);
         if(opcode == 0) {
            return;
         }

         this.handleMessage(buffer, opcode, 610924423);
      }
   }

   void handleMessage(PacketBuffer2 buffer, int opcode, int guard) {
      if(opcode == 2) {
         this.replyCode = buffer.readUnsignedShort(1169398025);
      }

   }

   public static char toCp1252Char(byte value, int guard) {
      int code = value & 255;
      if(0 == code) {
         throw new IllegalArgumentException("" + Integer.toString(code, 16));
      } else {
         if(code >= 128 && code < 160) {
            char mapped = HexFilter.cp1252Table[code - 128];
            if('\u0000' == mapped) {
               mapped = '?';
            }

            code = mapped;
         }

         return (char)code;
      }
   }

   static void drawLoginScreen(Sprite mainFont, Sprite smallFont, Sprite plainFont, int guard) {
      CacheConfig.panelX = (ContentType.sequence - 765) / 2;
      CacheConfig.panelCentreX = CacheConfig.panelX + 202;
      RecordStore.instanceCount = 180 + CacheConfig.panelCentreX;
      if(CacheConfig.useAltLayout) {
         SpriteDrawer.drawScreen(mainFont, smallFont, -2033054867);
      } else {
         Resampler.sharedTable.drawAt(CacheConfig.panelX, 0);
         CacheConfig.rightPanel.drawAt(CacheConfig.panelX + 382, 0);
         SniTlsClient.scriptRunner.draw(382 + CacheConfig.panelX - SniTlsClient.scriptRunner.width / 2, 18);
         if(0 == client.drawSlot || 5 == client.drawSlot) {
            byte offset = 20;
            mainFont.drawText(GameConstants.loginTitle, CacheConfig.panelCentreX + 180, 245 - offset, 16777215, -1);
            int barY = 253 - offset;
            Graphics2.fillRect(CacheConfig.panelCentreX + 180 - 152, barY, 304, 34, 9179409);
            Graphics2.fillRect(CacheConfig.panelCentreX + 180 - 151, 1 + barY, 302, 32, 0);
            Graphics2.fillGradient(CacheConfig.panelCentreX + 180 - 150, 2 + barY, CacheConfig.progressWidth * 3, 30, 9179409);
            Graphics2.fillGradient(CacheConfig.progressWidth * 3 + (CacheConfig.panelCentreX + 180 - 150), 2 + barY, 300 - CacheConfig.progressWidth * 3, 30, 0);
            mainFont.drawText(CacheConfig.titleText, CacheConfig.panelCentreX + 180, 276 - offset, 16777215, -1);
         }

         if(20 == client.drawSlot) {
            CharTables.logoSprite.draw(180 + CacheConfig.panelCentreX - CharTables.logoSprite.width / 2, 271 - CharTables.logoSprite.height / 2);
            int y = 201;
            mainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
            y += 15;
            mainFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
            y += 15;
            mainFont.drawText(CacheConfig.thirdLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
            y += 15;
            y += 7;
            if(CacheConfig.screenState != 4 && 10 != CacheConfig.screenState) {
               mainFont.drawTextCentered(GameConstants.usernameLabel, 180 + CacheConfig.panelCentreX - 110, y, 16777215, 0);
               int maxWidth = 200;

               // drop trailing characters until the name fits
               String name;
               for(name = EntryOrderComparator.getDisplayName((byte)42); mainFont.stringWidth(name) > maxWidth; name = name.substring(0, name.length() - 1)) {
                  ;
               }

               mainFont.drawTextCentered(TextEdit.fitText(name), CacheConfig.panelCentreX + 180 - 70, y, 16777215, 0);
               y += 15;

               String masked;
               for(masked = OdAnComparator.repeatChar('*', CacheConfig.username.length(), (byte)1); mainFont.stringWidth(masked) > maxWidth; masked = masked.substring(1)) {
                  ;
               }

               mainFont.drawTextCentered(GameConstants.passwordPrefix + masked, 180 + CacheConfig.panelCentreX - 108, y, 16777215, 0);
               y += 15;
            }
         }

         if(client.drawSlot == 10 || 11 == client.drawSlot || 50 == client.drawSlot) {
            CharTables.logoSprite.draw(CacheConfig.panelCentreX, 171);
            if(0 == CacheConfig.screenState) {
               int y = 251;
               mainFont.drawText(GameConstants.clickToContinue, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 30;
               int leftX = CacheConfig.panelCentreX + 180 - 80;
               int buttonY = 291;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawButton(GameConstants.loginButton, leftX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
               int rightX = 180 + CacheConfig.panelCentreX + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawButton(GameConstants.registerButton, rightX - 73, buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);
            } else if(1 == CacheConfig.screenState) {
               mainFont.drawText(CacheConfig.titleMessage, CacheConfig.panelCentreX + 180, 201, 16776960, 0);
               int y = 236;
               mainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.secondLine, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.thirdLine, 180 + CacheConfig.panelCentreX, y, 16777215, 0);
               y += 15;
               int leftX = 180 + CacheConfig.panelCentreX - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.closeButton, leftX, 5 + buttonY, 16777215, 0);
               int rightX = 80 + (CacheConfig.panelCentreX + 180);
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.backButton, rightX, 5 + buttonY, 16777215, 0);
            } else if(2 == CacheConfig.screenState) {
               int y = 201;
               mainFont.drawText(CacheConfig.firstLine, RecordStore.instanceCount, y, 16776960, 0);
               y += 15;
               mainFont.drawText(CacheConfig.secondLine, RecordStore.instanceCount, y, 16776960, 0);
               y += 15;
               mainFont.drawText(CacheConfig.thirdLine, RecordStore.instanceCount, y, 16776960, 0);
               y += 15;
               y += 7;
               mainFont.drawTextCentered(GameConstants.usernameLabel, RecordStore.instanceCount - 110, y, 16777215, 0);
               int maxWidth = 200;

               // drop leading characters until the text fits
               String name;
               for(name = EntryOrderComparator.getDisplayName((byte)1); mainFont.stringWidth(name) > maxWidth; name = name.substring(1)) {
                  ;
               }

               mainFont.drawTextCentered(TextEdit.fitText(name) + (CacheConfig.focusedField == 0 & client.frameCounter % 40 < 20?GameConstants.colorTag(16776960, (byte)-74) + TextTags.cursor:""), RecordStore.instanceCount - 70, y, 16777215, 0);
               y += 15;

               String masked;
               for(masked = OdAnComparator.repeatChar('*', CacheConfig.username.length(), (byte)1); mainFont.stringWidth(masked) > maxWidth; masked = masked.substring(1)) {
                  ;
               }

               mainFont.drawTextCentered(GameConstants.passwordPrefix + masked + (CacheConfig.focusedField == 1 & client.frameCounter % 40 < 20?GameConstants.colorTag(16776960, (byte)-28) + TextTags.cursor:""), RecordStore.instanceCount - 108, y, 16777215, 0);
               y += 15;
               int checkboxY = 277;
               int checkboxX = -117 + RecordStore.instanceCount;
               boolean hovered = client.useCacheKey;
               boolean checked = CacheConfig.checkedA;
               IndexedSprite checkbox = hovered?(checked?RememberSprites.rememberOnA:Colors.rememberOffA):(checked?CheckboxIcons.rememberOnB:ConfigConstants.rememberOffB);
               checkbox.draw(checkboxX, checkboxY);
               int labelX = checkboxX + (checkbox.width + 5);
               smallFont.drawTextCentered(GameConstants.rememberLabelA, labelX, checkboxY + 13, 16776960, 0);
               int secondX = 24 + RecordStore.instanceCount;
               boolean flagA = Bootstrap.preferences.isUsernameHidden(-1691876963);
               boolean checkedB = CacheConfig.checkedB;
               IndexedSprite secondBox = flagA?(checkedB?RememberSprites.rememberOnA:Colors.rememberOffA):(checkedB?CheckboxIcons.rememberOnB:ConfigConstants.rememberOffB);
               secondBox.draw(secondX, checkboxY);
               int secondLabelX = secondX + (5 + secondBox.width);
               smallFont.drawTextCentered(GameConstants.rememberLabelB, secondLabelX, checkboxY + 13, 16776960, 0);
               checkboxY += 15;
               int leftX = RecordStore.instanceCount - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.backLabel, leftX, 5 + buttonY, 16777215, 0);
               int rightX = RecordStore.instanceCount + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.backButton, rightX, buttonY + 5, 16777215, 0);
               int footerY = 357;
               switch(CacheConfig.optionIndex){
               case 2:
                  DisplayMode.linkText = GameConstants.bottomTextA;
                  break;
               default:
                  DisplayMode.linkText = GameConstants.bottomTextB;
               }

               MessageSender.submitBounds = new Rect(RecordStore.instanceCount, footerY, smallFont.stringWidth(DisplayMode.linkText), 11);
               Hitbox.bounds = new Rect(RecordStore.instanceCount, footerY, smallFont.stringWidth(GameConstants.footerText), 11);
               smallFont.drawText(DisplayMode.linkText, RecordStore.instanceCount, footerY, 16777215, 0);
            } else if(3 == CacheConfig.screenState) {
               int y = 201;
               mainFont.drawText(GameConstants.recoveryTitle, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 20;
               smallFont.drawText(GameConstants.recoveryLineA, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 20;
               smallFont.drawText(GameConstants.recoveryLineB, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               int buttonX = CacheConfig.panelCentreX + 180;
               int buttonY = 276;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               plainFont.drawText(GameConstants.recoveryButtonA, buttonX, buttonY + 5, 16777215, 0);
               int secondX = 180 + CacheConfig.panelCentreX;
               int secondY = 326;
               CacheConfig.buttonSprite.draw(secondX - 73, secondY - 20);
               plainFont.drawText(GameConstants.recoveryButtonB, secondX, 5 + secondY, 16777215, 0);
            } else if(CacheConfig.screenState == 4) {
               mainFont.drawText(GameConstants.otpTitle, CacheConfig.panelCentreX + 180, 201, 16776960, 0);
               int y = 236;
               mainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.secondLine, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.thirdLine, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 15;
               mainFont.drawTextCentered(GameConstants.otpPrefix + OdAnComparator.repeatChar('*', Sortable.activeSort.length(), (byte)1) + (client.frameCounter % 40 < 20?GameConstants.colorTag(16776960, (byte)-21) + TextTags.cursor:""), CacheConfig.panelCentreX + 180 - 108, y, 16777215, 0);
               y -= 8;
               mainFont.drawTextCentered(GameConstants.otpLabel, CacheConfig.panelCentreX + 180 - 9, y, 16776960, 0);
               y += 15;
               mainFont.drawTextCentered(GameConstants.otpHint, 180 + CacheConfig.panelCentreX - 9, y, 16776960, 0);
               int boxX = 180 + CacheConfig.panelCentreX - 9 + mainFont.stringWidth(GameConstants.otpHint) + 15;
               int boxY = y - mainFont.fontHeight;
               IndexedSprite box;
               if(CacheConfig.altSprite) {
                  box = Colors.rememberOffA;
               } else {
                  box = ConfigConstants.rememberOffB;
               }

               box.draw(boxX, boxY);
               y += 15;
               int leftX = CacheConfig.panelCentreX + 180 - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.closeButton, leftX, 5 + buttonY, 16777215, 0);
               int rightX = 180 + CacheConfig.panelCentreX + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.backButton, rightX, buttonY + 5, 16777215, 0);
               smallFont.drawText(GameConstants.otpFooter, CacheConfig.panelCentreX + 180, buttonY + 36, 255, 0);
            } else if(5 == CacheConfig.screenState) {
               mainFont.drawText(GameConstants.pinTitle, CacheConfig.panelCentreX + 180, 201, 16776960, 0);
               int y = 221;
               plainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               plainFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               plainFont.drawText(CacheConfig.thirdLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               y += 14;
               mainFont.drawTextCentered(GameConstants.pinLabel, CacheConfig.panelCentreX + 180 - 145, y, 16777215, 0);
               int maxWidth = 174;

               String name;
               for(name = EntryOrderComparator.getDisplayName((byte)84); mainFont.stringWidth(name) > maxWidth; name = name.substring(1)) {
                  ;
               }

               mainFont.drawTextCentered(TextEdit.fitText(name) + (client.frameCounter % 40 < 20?GameConstants.colorTag(16776960, (byte)91) + TextTags.cursor:""), 180 + CacheConfig.panelCentreX - 34, y, 16777215, 0);
               y += 15;
               int leftX = CacheConfig.panelCentreX + 180 - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.pinButtonA, leftX, 5 + buttonY, 16777215, 0);
               int rightX = CacheConfig.panelCentreX + 180 + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.cancelButton, rightX, buttonY + 5, 16777215, 0);
               smallFont.drawText(GameConstants.footerText, RecordStore.instanceCount, 356, 268435455, 0);
            } else if(6 == CacheConfig.screenState) {
               int y = 201;
               mainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               mainFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               mainFont.drawText(CacheConfig.thirdLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               int buttonX = 180 + CacheConfig.panelCentreX;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.cancelButton, buttonX, 5 + buttonY, 16777215, 0);
            } else if(7 == CacheConfig.screenState) {
               if(HttpLoader.sslDebug && !client.fullscreenChanged) {
                  int y = 201;
                  mainFont.drawText(CacheConfig.firstLine, RecordStore.instanceCount, y, 16776960, 0);
                  y += 15;
                  mainFont.drawText(CacheConfig.secondLine, RecordStore.instanceCount, y, 16776960, 0);
                  y += 15;
                  mainFont.drawText(CacheConfig.thirdLine, RecordStore.instanceCount, y, 16776960, 0);
                  int slotX = RecordStore.instanceCount - 150;
                  y += 10;

                  for(int slot = 0; slot < 8; ++slot) {
                     CacheConfig.buttonSprite.drawScaled(slotX, y, 30, 40);
                     int showCursor = (slot == CacheConfig.selectedSlot?1:0) & (client.frameCounter % 40 < 20?1:0);
                     mainFont.drawTextCentered((CacheConfig.slotLabels[slot] == null?"":CacheConfig.slotLabels[slot]) + (showCursor != 0?GameConstants.colorTag(16776960, (byte)51) + TextTags.cursor:""), 10 + slotX, y + 27, 16777215, 0);
                     if(slot != 1 && slot != 3) {
                        slotX += 35;
                     } else {
                        // wider gap with a separator after the second and fourth slot
                        slotX += 50;
                        mainFont.drawTextCentered(TextEdit.fitText("/"), slotX - 13, 27 + y, 16777215, 0);
                     }
                  }

                  int leftX = RecordStore.instanceCount - 80;
                  int buttonY = 321;
                  CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
                  mainFont.drawText("Submit", leftX, buttonY + 5, 16777215, 0);
                  int rightX = RecordStore.instanceCount + 80;
                  CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
                  mainFont.drawText(GameConstants.backButton, rightX, 5 + buttonY, 16777215, 0);
               } else {
                  int y = 216;
                  mainFont.drawText(GameConstants.consentTitle, CacheConfig.panelCentreX + 180, y, 16776960, 0);
                  y += 15;
                  plainFont.drawText(GameConstants.consentLineA, CacheConfig.panelCentreX + 180, y, 16776960, 0);
                  y += 15;
                  plainFont.drawText(GameConstants.consentLineB, CacheConfig.panelCentreX + 180, y, 16776960, 0);
                  y += 15;
                  int leftX = CacheConfig.panelCentreX + 180 - 80;
                  int buttonY = 321;
                  CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
                  mainFont.drawText(GameConstants.consentButton, leftX, buttonY + 5, 16777215, 0);
                  int rightX = 180 + CacheConfig.panelCentreX + 80;
                  CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
                  mainFont.drawText(GameConstants.cancelButton, rightX, buttonY + 5, 16777215, 0);
               }
            } else if(8 == CacheConfig.screenState) {
               int y = 216;
               mainFont.drawText(GameConstants.accountTitle, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               plainFont.drawText(GameConstants.accountLineA, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               plainFont.drawText(GameConstants.accountLineB, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               int leftX = CacheConfig.panelCentreX + 180 - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.accountButton, leftX, 5 + buttonY, 16777215, 0);
               int rightX = CacheConfig.panelCentreX + 180 + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.cancelButton, rightX, buttonY + 5, 16777215, 0);
            } else if(9 == CacheConfig.screenState) {
               int y = 221;
               mainFont.drawText(CacheConfig.firstLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 25;
               mainFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 25;
               mainFont.drawText(CacheConfig.thirdLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               int buttonX = CacheConfig.panelCentreX + 180;
               int buttonY = 311;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.recoveryButtonA, buttonX, buttonY + 5, 16777215, 0);
            } else if(10 == CacheConfig.screenState) {
               int centreX = 180 + CacheConfig.panelCentreX;
               int y = 209;
               mainFont.drawText(GameConstants.clickToContinue, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 20;
               StyleDefinition.frame.draw(centreX - 109, y);
               if(CacheConfig.messageText.isEmpty()) {
                  GameStateController.cachedSprite.draw(centreX - 48, y + 18);
               } else {
                  GameStateController.cachedSprite.draw(centreX - 48, y + 5);
                  mainFont.drawText(CacheConfig.messageText, centreX, 68 + y - 15, 16776960, 0);
               }
            } else if(CacheConfig.screenState == 12) {
               int centreX = RecordStore.instanceCount;
               int y = 216;
               plainFont.drawText(GameConstants.sessionTitle, centreX, y, 16777215, 0);
               y += 17;
               plainFont.drawText(GameConstants.sessionLineA, centreX, y, 16777215, 0);
               y += 17;
               plainFont.drawText(GameConstants.sessionLineB, centreX, y, 16777215, 0);
               y += 17;
               plainFont.drawText(GameConstants.sessionLineC, centreX, y, 16777215, 0);
               int leftX = RecordStore.instanceCount - 80;
               int buttonY = 311;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.saveButton, leftX, 5 + buttonY, 16777215, 0);
               int rightX = RecordStore.instanceCount + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.exitButton, rightX, buttonY + 5, 16777215, 0);
            } else if(CacheConfig.screenState == 13) {
               int y = 231;
               plainFont.drawText(GameConstants.confirmTitle, CacheConfig.panelCentreX + 180, y, 16777215, 0);
               y += 20;
               plainFont.drawText(GameConstants.confirmLine, 180 + CacheConfig.panelCentreX, y, 16777215, 0);
               int buttonX = CacheConfig.panelCentreX + 180;
               int buttonY = 311;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.cancelButton, buttonX, 5 + buttonY, 16777215, 0);
            } else if(CacheConfig.screenState == 14) {
               int y = 201;
               String first = "";
               String second = "";
               String third = "";
               switch(CacheConfig.variantIndex){
               case 0:
                  first = GameConstants.variantLabel0A;
                  second = GameConstants.variantLabel0B;
                  third = GameConstants.variantLabel0C;
                  break;
               case 1:
                  first = GameConstants.variantLabel1A;
                  second = GameConstants.variantLabel1B;
                  third = GameConstants.variantLabel1C;
                  break;
               case 2:
                  first = GameConstants.variantLabel2A;
                  second = GameConstants.variantLabel2B;
                  third = GameConstants.variantLabel2C;
                  break;
               default:
                  GameUtil.resetView(false, -1958829834);
               }

               mainFont.drawText(first, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 20;
               mainFont.drawText(second, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 20;
               mainFont.drawText(third, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               int buttonX = CacheConfig.panelCentreX + 180;
               int buttonY = 276;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               if(1 == CacheConfig.variantIndex) {
                  mainFont.drawText(GameConstants.variantButtonA, buttonX, buttonY + 5, 16777215, 0);
               } else {
                  mainFont.drawText(GameConstants.variantButtonB, buttonX, 5 + buttonY, 16777215, 0);
               }

               int secondX = CacheConfig.panelCentreX + 180;
               int secondY = 326;
               CacheConfig.buttonSprite.draw(secondX - 73, secondY - 20);
               mainFont.drawText(GameConstants.cancelButton, secondX, 5 + secondY, 16777215, 0);
            } else if(24 == CacheConfig.screenState) {
               int y = 221;
               mainFont.drawText(CacheConfig.firstLine, 180 + CacheConfig.panelCentreX, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16777215, 0);
               y += 15;
               mainFont.drawText(CacheConfig.thirdLine, 180 + CacheConfig.panelCentreX, y, 16777215, 0);
               y += 15;
               int buttonX = CacheConfig.panelCentreX + 180;
               int buttonY = 301;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.noticeText, buttonX, buttonY + 5, 16777215, 0);
            } else if(CacheConfig.screenState == 32) {
               int y = 216;
               mainFont.drawText(GameConstants.consentTitle, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               plainFont.drawText(GameConstants.consentLineA, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 15;
               plainFont.drawText(GameConstants.consentLineB, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               int leftX = CacheConfig.panelCentreX + 180 - 80;
               int buttonY = 321;
               CacheConfig.buttonSprite.draw(leftX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.consentButton, leftX, 5 + buttonY, 16777215, 0);
               int rightX = 180 + CacheConfig.panelCentreX + 80;
               CacheConfig.buttonSprite.draw(rightX - 73, buttonY - 20);
               mainFont.drawText(GameConstants.cancelButton, rightX, buttonY + 5, 16777215, 0);
            } else if(33 == CacheConfig.screenState) {
               int y = 201;
               mainFont.drawText(CacheConfig.firstLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 20;
               smallFont.drawText(CacheConfig.secondLine, 180 + CacheConfig.panelCentreX, y, 16776960, 0);
               y += 20;
               smallFont.drawText(CacheConfig.thirdLine, CacheConfig.panelCentreX + 180, y, 16776960, 0);
               y += 15;
               int buttonX = 180 + CacheConfig.panelCentreX;
               int buttonY = 276;
               CacheConfig.buttonSprite.draw(buttonX - 73, buttonY - 20);
               plainFont.drawText(GameConstants.noticeLabel, buttonX, buttonY + 5, 16777215, 0);
               int secondX = CacheConfig.panelCentreX + 180;
               int secondY = 326;
               CacheConfig.buttonSprite.draw(secondX - 73, secondY - 20);
               plainFont.drawText(GameConstants.cancelButton, secondX, 5 + secondY, 16777215, 0);
            }
         }

         if(client.drawSlot >= 10) {
            int[] clip = new int[4];
            Graphics2.saveClip(clip);
            Graphics2.setClip(CacheConfig.panelX, 0, 765 + CacheConfig.panelX, ChatMode2.messageCount);
            TitleAnimation.instance.draw(CacheConfig.panelX - 22, client.frameCounter, -693157530);
            TitleAnimation.instance.draw(CacheConfig.panelX + 765 + 22 - 128, client.frameCounter, 1705601737);
            Graphics2.restoreClip(clip);
         }

         RowSpans.entries[Bootstrap.preferences.isTitleMusicEnabled(1781755069)?0:1].draw(765 + CacheConfig.panelX - 40, 463);
         if(client.drawSlot > 5 && SortDirection.current == Mode.handler) {
            if(TooltipState.tooltipSprite != null) {
               int buttonX = 5 + CacheConfig.panelX;
               int buttonY = 463;
               int buttonWidth = 100;
               int buttonHeight = 35;
               TooltipState.tooltipSprite.draw(buttonX, buttonY);
               mainFont.drawText(GameConstants.counterLabel + " " + client.clientCounter, buttonX + buttonWidth / 2, buttonY + buttonHeight / 2 - 2, 16777215, 0);
               if(null != ActionTable.entries) {
                  smallFont.drawText(GameConstants.counterOk, buttonX + buttonWidth / 2, 12 + (buttonHeight / 2 + buttonY), 16777215, 0);
               } else {
                  smallFont.drawText(GameConstants.counterFail, buttonX + buttonWidth / 2, 12 + (buttonHeight / 2 + buttonY), 16777215, 0);
               }
            } else {
               TooltipState.tooltipSprite = SpriteFactory.create(AbstractComponentOp.scriptContext, "sl_button", "", (byte)115);
            }
         }

      }
   }

   static final void updateCamera(int targetPitch, int yaw, int guard) {
      if(targetPitch < 128) {
         targetPitch = 128;
      } else if(targetPitch > 383) {
         targetPitch = 383;
      }

      if(ModelSlot.instanceCount < targetPitch) {
         ModelSlot.instanceCount += StreamPump.instanceCount + (targetPitch - ModelSlot.instanceCount) * KeyHandler.tickCounter / 1000;
         if(ModelSlot.instanceCount > targetPitch) {
            ModelSlot.instanceCount = targetPitch;
         }
      } else if(ModelSlot.instanceCount > targetPitch) {
         ModelSlot.instanceCount -= StreamPump.instanceCount + KeyHandler.tickCounter * (ModelSlot.instanceCount - targetPitch) / 1000;
         if(ModelSlot.instanceCount < targetPitch) {
            ModelSlot.instanceCount = targetPitch;
         }
      }

      int targetYaw = yaw & 2047;
      int delta = targetYaw - StateReset.keyIndex;
      // take the shorter way around the circle
      if(delta > 1024) {
         delta -= 2048;
      } else if(delta < -1024) {
         delta += 2048;
      }

      if(delta > 0) {
         StateReset.keyIndex += delta * KeyHandler.tickCounter / 1000 + StreamPump.instanceCount;
         StateReset.keyIndex &= 2047;
      } else if(delta < 0) {
         StateReset.keyIndex -= StreamPump.instanceCount + KeyHandler.tickCounter * -delta / 1000;
         StateReset.keyIndex &= 2047;
      }

      int remaining = targetYaw - StateReset.keyIndex;
      if(remaining > 1024) {
         remaining -= 2048;
      } else if(remaining < -1024) {
         remaining += 2048;
      }

      // snap to the target once the step overshot it
      if(remaining < 0 && delta > 0 || remaining > 0 && delta < 0) {
         StateReset.keyIndex = targetYaw;
      }

   }

   static void sendMenuAction(int action, int widgetId, int childIndex, int itemId, String label, int guard) {
      Widget widget = WidgetLookup.findWidget(widgetId, childIndex, (byte)20);
      if(null == widget) {
         ;
      } else {
         if(null != widget.onTimer) {
            ItemIconRenderer event = new ItemIconRenderer();
            event.model = widget;
            event.offsetY = action;
            event.label = label;
            event.args = widget.onTimer;
            EventQueue2.dispatch(event, (short)-25944);
         }

         boolean allowed = true;
         if(widget.scriptId > 0) {
            allowed = ColourPicker.isVisible(widget, 1734798872);
         }

         if(!allowed) {
            ;
         } else if(!BitReader.isAllowed(ComponentUtil.flags(widget, 487197301), action - 1, (byte)68)) {
            ;
         } else {
            PoolEntry packet;
            if(action == 1) {
               packet = LocType.createLoader(ModelType.modelType91, client.connection.sessionId, -2054378359);
               packet.payload.writeInt(widgetId, -668423612);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -761992787);
            }

            if(action == 2) {
               packet = LocType.createLoader(ModelType.modelType17, client.connection.sessionId, -2054107002);
               packet.payload.writeInt(widgetId, 442213498);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -1554323264);
            }

            if(3 == action) {
               packet = LocType.createLoader(ModelType.modelType13, client.connection.sessionId, -1832533428);
               packet.payload.writeInt(widgetId, -1520634899);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -1483485567);
            }

            if(4 == action) {
               packet = LocType.createLoader(ModelType.modelType44, client.connection.sessionId, -1857913207);
               packet.payload.writeInt(widgetId, -2027922001);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, 322700246);
            }

            if(action == 5) {
               packet = LocType.createLoader(ModelType.modelType26, client.connection.sessionId, -2019341368);
               packet.payload.writeInt(widgetId, 1643925577);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -863956769);
            }

            if(6 == action) {
               packet = LocType.createLoader(ModelType.modelType86, client.connection.sessionId, -2144967633);
               packet.payload.writeInt(widgetId, -1727847359);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, 672514945);
            }

            if(action == 7) {
               packet = LocType.createLoader(ModelType.modelType69, client.connection.sessionId, -1801945066);
               packet.payload.writeInt(widgetId, 1687431054);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -1343007697);
            }

            if(8 == action) {
               packet = LocType.createLoader(ModelType.modelType2, client.connection.sessionId, -1912203778);
               packet.payload.writeInt(widgetId, -1187264365);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, -859354605);
            }

            if(9 == action) {
               packet = LocType.createLoader(ModelType.modelType30, client.connection.sessionId, -1969343664);
               packet.payload.writeInt(widgetId, 700634674);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, 1615344990);
            }

            if(10 == action) {
               packet = LocType.createLoader(ModelType.modelType37, client.connection.sessionId, -2060787555);
               packet.payload.writeInt(widgetId, -471805007);
               packet.payload.writeShort(childIndex, (short)3408);
               packet.payload.writeShort(itemId, (short)3408);
               client.connection.send(packet, 1469392920);
            }

         }
      }
   }

   // Same as IntKeyedCache.setServerInfo: the three message lines of the login screen.
   static void setMessages(String first, String second, String third, int dummy) {
      IntKeyedCache.setServerInfo(first, second, third, dummy);
   }

   /**
    * The world list (shown instead of the title when CacheConfig.useAltLayout is set): a bar with
    * the four sort buttons and Cancel that CertificateCollector.handleInput answers, then the
    * worlds in columns of boxes, scrolled sideways by CacheConfig.scrollPos. The world under the
    * mouse becomes CacheConfig.selectedIndex, which a click picks.
    */
   static void drawWorldList(Sprite font, Sprite smallFont, int dummy) {
      int width = ContentType.sequence;
      int height = ChatMode2.messageCount;
      Graphics2.fillRect(0, 0, width, height, 0);
      Graphics2.fillRect(0, 0, width, 23, 4936552);
      String[] labels = {"World", "Players", "Location", "Type"};
      for(int key = 0; key < 4; key++) {
         int x = CacheConfig.panelX + 280 + key * 110;
         boolean sorted = Sortable.keys[0] == key;
         // The box sorts one way and the label the other; the order in use is lit.
         Graphics2.fillRect(x, 4, 15, 15, sorted && Sortable.values[0] == 0 ? 16776960 : 0);
         Graphics2.drawRect(x, 4, 15, 15, 16777215);
         smallFont.drawTextCentered(labels[key], x + 18, 16, sorted && Sortable.values[0] == 1 ? 16776960 : 16777215, -1);
      }
      Graphics2.drawRect(CacheConfig.panelX + 708, 4, 51, 17, 16777215);
      smallFont.drawText(GameConstants.cancelButton, CacheConfig.panelX + 733, 16, 16777215, -1);
      CacheConfig.selectedIndex = -1;
      if(ActionTable.entries == null) {
         return;
      }
      // Boxes of 88 by 19, 24 apart down a column and 92 across.
      int rows = Math.max(1, (height - 52) / 24);
      int columns = (ActionTable.count + rows - 1) / rows;
      int shown = Math.max(1, (width - 40) / 92);
      CacheConfig.scrollMax = Math.max(0, columns - shown);
      CacheConfig.scrollPos = Math.min(CacheConfig.scrollPos, CacheConfig.scrollMax);
      int left = (width - 92 * Math.min(columns, shown)) / 2;
      for(int i = CacheConfig.scrollPos * rows; i < ActionTable.count && i / rows - CacheConfig.scrollPos < shown; i++) {
         ActionTable world = ActionTable.entries[i];
         int x = left + (i / rows - CacheConfig.scrollPos) * 92;
         int y = 30 + i % rows * 24;
         // The pointer is kept multiplied (see MouseState); these factors give it back.
         int mouseX = MouseState.mouseX * -1367600295;
         int mouseY = MouseState.mouseY * -808246845;
         boolean hovered = mouseX >= x && mouseX < x + 88 && mouseY >= y && mouseY < y + 19;
         if(hovered) {
            CacheConfig.selectedIndex = i;
         }
         // Worlds with property bit 0 (members) are gold, the others grey.
         Graphics2.fillRect(x, y, 88, 19, world.testA(0) ? 9467432 : 6316128);
         Graphics2.drawRect(x, y, 88, 19, hovered ? 16777215 : 0);
         smallFont.drawTextCentered(Integer.toString(world.id), x + 4, y + 14, 0, -1);
         smallFont.drawTextCentered(world.max < 0 ? "OFF" : Integer.toString(world.max), x + 44, y + 14, world.max < 0 ? 8388608 : 0, -1);
      }
      // The arrows that CertificateCollector scrolls by, when their sprites are loaded.
      if(CacheConfig.scrollPos > 0 && TimeZoneCache.clockSource != null) {
         TimeZoneCache.clockSource.draw(0, height / 2 - TimeZoneCache.clockSource.fullHeight / 2);
      }
      if(CacheConfig.scrollPos < CacheConfig.scrollMax && TileLoadTask.sprite != null) {
         TileLoadTask.sprite.draw(width - TileLoadTask.sprite.fullWidth - 5, height / 2 - TileLoadTask.sprite.fullHeight / 2);
      }
   }
}
