// Composite input over a set of NumericField parts whose write does nothing.
final class PatternInput extends CompositeInput
{
    PatternInput(PatternField targetField, NumericField[] numericFields)
    {
        super(numericFields);
    }

    /**
     * A whole-value write is ignored; the NumericField parts keep their input.
     */
    public final void write(String field)
    {
    }
}
