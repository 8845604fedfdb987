public final class DataRecord
{
  public int number;                 // offset 0, length 6
  public int inputType;              // offset 6, length 2
  public int labelIndex;             // offset 8, length 2
  public int accountLength;          // offset 10, length 2
  public String title;               // offset 12, length 20
  public String firstDigits;         // offset 32, length 10
  public String extraName;           // offset 42, length 20
  public String extraLabel;          // offset 62, length 20
  public int folder;                 // offset 82, length 3
  public int folderFlag;             // offset 85, length 1
  public int commission = 0;         // offset 86, length 5
  public short tariffType = 0;       // offset 91, rest of the line
  
  public DataRecord() {}
  
  /**
   * Returns null only for null input. A line too short for a field, or a non-numeric field, stops
   * parsing there and returns the partly filled record.
   */
  public static DataRecord parse(String line)
  {
    if (line != null)
    {
      DataRecord record = new DataRecord();
      try
      {
        record.number = Integer.parseInt(line.substring(0, 6).trim());
        record.inputType = Integer.parseInt(line.substring(6, 8).trim());
        record.labelIndex = Integer.parseInt(line.substring(8, 10).trim());
        record.accountLength = Integer.parseInt(line.substring(10, 12).trim());
        record.title = line.substring(12, 32).trim();
        record.firstDigits = line.substring(32, 42).trim();
        record.extraName = line.substring(42, 62).trim();
        record.extraLabel = line.substring(62, 82).trim();
        record.folder = Integer.parseInt(line.substring(82, 85).trim());
        record.folderFlag = Integer.parseInt(line.substring(85, 86).trim());
        record.commission = Integer.parseInt(line.substring(86, 91).trim());
        // Everything from column 91 to the end is the tariff type; a line exactly 91 characters
        // long leaves an empty string, which fails to parse and keeps 0.
        record.tariffType = Short.parseShort(line.substring(91).trim());
        // A failure leaves the remaining fields at their defaults
      }
      catch (Throwable t) {}
      return record;
    }
    return null;
  }
}
