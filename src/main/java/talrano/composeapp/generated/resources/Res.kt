package talrano.composeapp.generated.resources

/**
 * Accessors are extension properties on these objects, in the String*, Plurals0 and Drawable0 files.
 */
object Res {
  object drawable

  object string

  object plurals
}
