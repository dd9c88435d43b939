package com.BrasaLin;

public class GeometryItem extends ConflictTabs implements CorrectionKeys {
  //#region Fields

  //Encoded string table, decoded once when the class is loaded.
  private static final String[] STRINGS = {
    decode(""), //$NON-NLS-1$
    decode(""), //$NON-NLS-1$
    decode("") //$NON-NLS-1$
  };

  //#endregion

  //#region Constructors

  public GeometryItem() {
    super(AppContext.getInstance().getDataSource(), STRINGS[1], ImportMode.Geometry);
  } //GeometryItem

  //#endregion

  //#region Methods

  //XORs each character with a repeating five-value mask.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 102;
          break;
        case 1:
          mask = 116;
          break;
        case 2:
          mask = 84;
          break;
        case 3:
          mask = 1;
          break;
        default:
          mask = 65;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  } //decode

  @Override
  public String getSourceKey() {
    return STRINGS[2];
  } //getSourceKey

  @Override
  public String getReceiverKey() {
    return STRINGS[1];
  } //getReceiverKey

  @Override
  public String getShotKey() {
    return STRINGS[0];
  } //getShotKey

  @Override
  public boolean isCorrectionEnabled() {
    return true;
  } //isCorrectionEnabled

  //#endregion

} //GeometryItem
