public final class SubagentRecord
{
  public String code;        // offset 0, length 10
  public String number;      // offset 10, length 11
  public String date;        // offset 21, length 11
  public String description; // offset 32, length 40
  
  public SubagentRecord() {}
  
  /**
   * Uses the widths RmsSettingsStore.format writes: 10, 11, 11, 40. A line shorter than 72
   * characters leaves description null.
   */
  public static SubagentRecord parse(String line)
  {
    SubagentRecord record = new SubagentRecord();
    try
    {
      record.code = line.substring(0, 10).trim();
      record.number = line.substring(10, 21).trim();
      record.date = line.substring(21, 32).trim();
      record.description = line.substring(32, 72).trim();
      // A failure leaves the remaining fields null
    }
    catch (Throwable t) {}
    return record;
  }
}
