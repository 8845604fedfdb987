public final class DataRecord
{
  public int number;     // offset 0, length 6
  public int day;        // offset 6, length 2
  public int month;      // offset 8, length 2
  public int year;       // offset 10, length 2
  public String title;   // offset 12, length 20
  public String startDate; // offset 32, length 10
  public String endDate;   // offset 42, length 20
  public String place;   // offset 62, length 20
  public int status;     // offset 82, length 3
  public int flag;       // offset 85, length 1
  public int count = 0;  // offset 86, length 5
  public short rank = 0; // offset 91, rest of the line
  
  public DataRecord() {}
  
  public static DataRecord parse(String line)
  {
    if (line != null)
    {
      DataRecord record = new DataRecord();
      try
      {
        record.number = Integer.parseInt(line.substring(0, 6).trim());
        record.day = Integer.parseInt(line.substring(6, 8).trim());
        record.month = Integer.parseInt(line.substring(8, 10).trim());
        record.year = Integer.parseInt(line.substring(10, 12).trim());
        record.title = line.substring(12, 32).trim();
        record.startDate = line.substring(32, 42).trim();
        record.endDate = line.substring(42, 62).trim();
        record.place = line.substring(62, 82).trim();
        record.status = Integer.parseInt(line.substring(82, 85).trim());
        record.flag = Integer.parseInt(line.substring(85, 86).trim());
        record.count = Integer.parseInt(line.substring(86, 91).trim());
        record.rank = Short.parseShort(line.substring(91).trim());
        // A failure leaves the remaining fields at their defaults
      }
      catch (Throwable t) {}
      return record;
    }
    return null;
  }
}
