package app.editing.handlers
