module template
