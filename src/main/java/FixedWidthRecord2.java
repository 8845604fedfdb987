public final class FixedWidthRecord2
{
  public String code;        // offset 0, length 10
  public String number;      // offset 10, length 11
  public String date;        // offset 21, length 11
  public String description; // offset 32, length 40
  
  public FixedWidthRecord2() {}
  
  public static FixedWidthRecord2 parse(String line)
  {
    FixedWidthRecord2 record = new FixedWidthRecord2();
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
